/*
 * Device reset request carrying a resetCode string and the int ID of the device to reset, plus
 * BaseUserInfo fields.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 设备复位（resetCode）
 */
public class BaseResetCommand extends BaseUserInfo {
	private String resetCode;
	private int deviceId;

	public String getResetCode() {
		return resetCode;
	}

	public void setResetCode(String resetCode) {
		this.resetCode = resetCode;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
}
