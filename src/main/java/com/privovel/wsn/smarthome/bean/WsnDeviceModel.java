/*
 * Serializable entry for a device model that can be upgraded: a record id, the model, a display
 * name and the upgrade file name.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 可升级的设备型号
 */
public class WsnDeviceModel implements Serializable {
	/**
	 * A String id, unlike most of the int ids in these classes.
	 */
	private String recordId;
	private String deviceModel;
	private String deviceName;
	/**
	 * Only the name of the upgrade file is held here, not its contents.
	 */
	private String hexFileName;//升级文件名

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getHexFileName() {
		return hexFileName;
	}

	public void setHexFileName(String hexFileName) {
		this.hexFileName = hexFileName;
	}
}
