// Stand-in for the Baidu map SDK's PolylineOptions: builds a line overlay (kept, not drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

	private int width = 5;
	private int color;
	private List<LatLng> points = new ArrayList<LatLng>();
	private boolean keepScale;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions keepScale(boolean keepScale) {
		this.keepScale = keepScale;
		return this;
	}

	@Override
	Overlay createOverlay() {
		// Settings dropped: a bare Overlay, where the Baidu SDK returns a Polyline.
		return new Overlay();
	}
}
