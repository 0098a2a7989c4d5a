/*
 * Holds the MAC address, device name and device id of one camera found on the LAN. It is a plain
 * data holder, and none of its setters checks or normalises a value, so a null or an empty id is
 * kept as it is.
 */
package com.velribex.bean;

import java.io.Serializable;

/**
 * A camera found by the LAN search (DeviceSDK search callback JSON).
 */
public class SearchBean implements Serializable {

	private String mac;
	private String deviceName;
	private String deviceID;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
}
