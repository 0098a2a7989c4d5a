/*
 * Plain mutable holder for the outcome of adding one device: which device, under what name,
 * whether it succeeded, and a message.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 添加设备结果
 */
public class AddDeviceResult {
	private int deviceId;
	private String deviceName;
	/**
	 * True when the add succeeded; stays false if never set.
	 */
	private boolean addResult;
	private String message;

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public boolean isAddResult() {
		return addResult;
	}

	public void setAddResult(boolean addResult) {
		this.addResult = addResult;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
