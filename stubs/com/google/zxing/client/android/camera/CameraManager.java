// Stand-in for the ZXing scanner app's CameraManager: there is no camera here; it never opens one.
package com.google.zxing.client.android.camera;

import android.content.Context;

public final class CameraManager {

	private final Context context;

	public CameraManager(Context context) {
		this.context = context;
	}
}
