/*
 * Exposes a single string constant for use as an Intent extra name.
 */
package com.videogo.ui.devicelist;

/**
 * 设备重置与WiFi配置流程共用的Intent键。
 */
public final class ResetIntroduceActivity {

	/** 是否从设备设置界面进入WiFi配置流程（boolean） */
	public static final String IS_FROM_DEVICE_SETTING = "is_from_device_setting";

	/**
	 * Private, so the class is never instantiated.
	 */
	private ResetIntroduceActivity() {
	}
}
