// Stand-in for the Baidu map SDK's PoiDetailResult: the reply to a place detail search (never sent here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
