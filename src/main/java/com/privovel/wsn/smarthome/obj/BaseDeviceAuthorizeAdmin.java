/*
 * Authorization message for one device: a code, the device ID, per-user flags and a result flag,
 * plus inherited BaseUserInfo fields.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备授权（deviceAuthorizeCode）
 */
public class BaseDeviceAuthorizeAdmin extends BaseUserInfo {
	private String deviceAuthorizeCode;
	private int deviceId;
	/**
	 * Starts empty, not null, so entries can be added directly; each username appears at most once
	 * because it is a map key.
	 */
	private Map<String, Boolean> userAdmins = new HashMap<String, Boolean>();//key:用户名，是否授权
	/**
	 * Defaults to false until a reply sets it.
	 */
	private boolean result;

	public String getDeviceAuthorizeCode() {
		return deviceAuthorizeCode;
	}

	public void setDeviceAuthorizeCode(String deviceAuthorizeCode) {
		this.deviceAuthorizeCode = deviceAuthorizeCode;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public Map<String, Boolean> getUserAdmins() {
		return userAdmins;
	}

	public void setUserAdmins(Map<String, Boolean> userAdmins) {
		this.userAdmins = userAdmins;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
