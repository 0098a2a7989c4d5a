/*
 * Process-wide, lazily created singleton that maps device serials to verify codes; both accessors
 * synchronize on the one instance, so threads read and write the same map.
 */
package com.videogo.ui.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 萤石设备验证码缓存：按设备序列号保存播放加密视频所需的验证码（进程内有效）。
 */
public class DataManager {

	private static DataManager mInstance = null;

	private final Map<String, String> mDeviceSerialVerifyCodeMap = new HashMap<String, String>();

	private DataManager() {
	}

	public static synchronized DataManager getInstance() {
		if (mInstance == null) {
			mInstance = new DataManager();
		}
		return mInstance;
	}

	/**
	 * 保存设备验证码，null验证码会删除该设备的记录
	 */
	public synchronized void setDeviceSerialVerifyCode(String deviceSerial, String verifyCode) {
		// A null serial is ignored instead of becoming a HashMap null key.
		if (deviceSerial == null) {
			return;
		}
		// Passing null clears the entry, so a later get returns null as if nothing was stored.
		if (verifyCode == null) {
			mDeviceSerialVerifyCodeMap.remove(deviceSerial);
		} else {
			mDeviceSerialVerifyCodeMap.put(deviceSerial, verifyCode);
		}
	}

	/**
	 * 取设备验证码，未保存时返回null
	 */
	public synchronized String getDeviceSerialVerifyCode(String deviceSerial) {
		if (deviceSerial == null) {
			return null;
		}
		return mDeviceSerialVerifyCodeMap.get(deviceSerial);
	}
}
