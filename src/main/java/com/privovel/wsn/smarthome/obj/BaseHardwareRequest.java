/*
 * Request that the hardware initiates, tagged by an int hardwareCode such as
 * OpHardwareCode.CODE_DEVICE_DELETE (101), with the home and device it concerns and a free-text
 * note.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 硬件请求（hardwareCode）
 */
public class BaseHardwareRequest {
	/**
	 * An int, unlike the String codes of the other message classes, so it compares directly with
	 * OpHardwareCode constants.
	 */
	private int hardwareCode;
	private int homeId;
	private int deviceId;
	private String note;

	public int getHardwareCode() {
		return hardwareCode;
	}

	public void setHardwareCode(int hardwareCode) {
		this.hardwareCode = hardwareCode;
	}

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
