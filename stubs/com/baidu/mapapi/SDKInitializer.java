// Stand-in for the Baidu map SDK's SDKInitializer: there is no native map engine here, so nothing is loaded.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * The real SDK loads its native engine and checks the app key here. There is no map
	 * service in this build, so there is nothing to start.
	 */
	public static void initialize(Context context) {
	}
}
