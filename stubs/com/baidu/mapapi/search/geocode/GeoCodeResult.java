// Stand-in for the Baidu map SDK's GeoCodeResult: the reply to an address lookup.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	LatLng location;
	private String address;

	public GeoCodeResult(ERRORNO error, String address) {
		super(error);
		this.address = address;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}
}
