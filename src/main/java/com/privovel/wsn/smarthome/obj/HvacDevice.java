/*
 * Serializable HVAC unit reached through a gateway: the gateway address, device address, name and
 * raw status, all stored as Strings without parsing.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

/**
 * HVAC设备
 */
public class HvacDevice implements Serializable {
	private String gateway;//网关地址
	private String deviceAddr;//设备地址
	private String deviceName;
	/**
	 * Not parsed by this class; any decoding is left to the caller.
	 */
	private String status;//状态数据

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getDeviceAddr() {
		return deviceAddr;
	}

	public void setDeviceAddr(String deviceAddr) {
		this.deviceAddr = deviceAddr;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
