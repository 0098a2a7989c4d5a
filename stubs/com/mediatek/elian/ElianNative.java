// Stand-in for MediaTek's ElianNative (SmartConnection Wi-Fi set-up): no native library here; every call fails.
package com.mediatek.elian;

public class ElianNative {

	/** 调用失败（没有 SmartConnection 库） */
	private static final int FAILED = -1;

	public static int InitSmartConnection(String target, int authMode, int timeOutMs) {
		return FAILED;
	}

	public static int StartSmartConnection(String ssid, String password, String custom) {
		return FAILED;
	}

	public static int StopSmartConnection() {
		return FAILED;
	}
}
