// Stand-in for the Baidu map SDK's BitmapDescriptor: names a marker icon resource.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	private int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** 释放图标：本替身只记着资源号，清掉即可。 */
	public void recycle() {
		resourceId = 0;
	}
}
