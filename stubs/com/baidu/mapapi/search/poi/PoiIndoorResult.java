// Stand-in for the Baidu map SDK's PoiIndoorResult: the reply to an indoor place search (never sent here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
