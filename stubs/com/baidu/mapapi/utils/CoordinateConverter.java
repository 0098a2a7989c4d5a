// Stand-in for the Baidu map SDK's CoordinateConverter: no datum tables here, so the point comes back as given.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		GPS
	}

	private CoordType from;
	private LatLng coord;

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	/**
	 * The map's own coordinate system is not available here; the source point is returned
	 * unchanged (null when no point was given).
	 */
	public LatLng convert() {
		if (coord == null) {
			return null;
		}
		return new LatLng(coord.latitude, coord.longitude);
	}
}
