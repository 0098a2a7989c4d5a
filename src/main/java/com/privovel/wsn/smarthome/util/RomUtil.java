/*
 * Detects EMUI and MIUI builds by first reading the ROM's version system property. When that is
 * empty or can't be read, it falls back to comparing Build.MANUFACTURER, ignoring case.
 */
package com.privovel.wsn.smarthome.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机系统（华为EMUI、小米MIUI）
 */
public class RomUtil {

	private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
	private static final String KEY_MIUI_VERSION = "ro.miui.ui.version.name";

	public static boolean isEmui() {
		if (!TextUtils.isEmpty(getProp(KEY_EMUI_VERSION))) {
			return true;
		}
		return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isMiui() {
		if (!TextUtils.isEmpty(getProp(KEY_MIUI_VERSION))) {
			return true;
		}
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * 读取系统属性，读取失败返回null
	 */
	private static String getProp(String key) {
		try {
			// SystemProperties is a hidden platform class, so it is reached by reflection. Any
			// failure makes getProp return null, and TextUtils.isEmpty treats null as absent.
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}
}
