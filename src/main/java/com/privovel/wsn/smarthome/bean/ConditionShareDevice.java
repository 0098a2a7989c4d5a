/*
 * Identifies one device by its home id and device id, each paired with a display name. The ints
 * default to 0 and the names to null until set, and the setters do no checks.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 可共享条件的设备
 */
public class ConditionShareDevice implements Serializable {
	private int homeId;
	private String homeName;
	private int deviceId;
	private String deviceName;

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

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
}
