// Stand-in for the Baidu map SDK's Overlay: one item added to the map (kept, not drawn).
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

	BaiduMap map;
	int zIndex;
	Bundle extraInfo;

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map = null;
		}
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
}
