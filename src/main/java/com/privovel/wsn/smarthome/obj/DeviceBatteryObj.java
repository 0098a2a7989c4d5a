/*
 * Serializable battery reading for one device: its ID, a display name, the charge and the time it
 * was updated.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

/**
 * 设备电量
 */
public class DeviceBatteryObj implements Serializable {
	private int deviceId;
	private String name;
	/**
	 * Plain int with no clamping, so values outside 0 to 100 pass through unchanged.
	 */
	private int batteryDue;//电量百分比
	/**
	 * A long timestamp, not a Date; its unit is left to the producer.
	 */
	private long updateDate;

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBatteryDue() {
		return batteryDue;
	}

	public void setBatteryDue(int batteryDue) {
		this.batteryDue = batteryDue;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}
}
