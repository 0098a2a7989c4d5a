/*
 * Serializable pairing of a device ID with its position in a sort order; sortIndex is a plain int
 * with no bounds check.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

/**
 * 设备排序
 */
public class DeviceSortObj implements Serializable {
	private int deviceId;
	private int sortIndex;

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}
}
