// Stand-in for the Baidu map SDK's Projection: a plain Web Mercator projection around the map centre (nothing is drawn).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private final MapStatus status;

	Projection(MapStatus status) {
		this.status = status;
	}

	/**
	 * Screen pixel of a point, measured from the centre pixel of the map view at the current
	 * zoom (256 px world at zoom 0). Null when the point is null.
	 */
	public Point toScreenLocation(LatLng point) {
		if (point == null) {
			return null;
		}
		double world = 256.0 * Math.pow(2, status.zoom);
		double dx = (worldX(point) - worldX(status.target)) * world;
		double dy = (worldY(point) - worldY(status.target)) * world;
		return new Point((int) Math.round(status.targetScreen.x + dx),
				(int) Math.round(status.targetScreen.y + dy));
	}

	private static double worldX(LatLng p) {
		return (p.longitude + 180.0) / 360.0;
	}

	private static double worldY(LatLng p) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, p.latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
