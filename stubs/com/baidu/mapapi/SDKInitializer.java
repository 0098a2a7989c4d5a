// Stand-in for the Baidu map SDK's SDKInitializer: there is no native map engine here; it keeps the application context, with which the searches ask the platform's Geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** 应用的 Context：GeoCoder、PoiSearch 用它向平台的 Geocoder 查询。 */
	public static Context context;

	/**
	 * The real SDK loads its native engine and checks the app key here. There is no map
	 * engine in this build; the searches keep the application context.
	 */
	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}
}
