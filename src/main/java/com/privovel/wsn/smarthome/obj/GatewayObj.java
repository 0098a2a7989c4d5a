/*
 * Describes one gateway as a plain serializable value object: the home it belongs to, its IEEE
 * identifier, name, IP address, online flag, a list of device strings, and several version and
 * identity strings. Every field is read and written only through its getter and setter, and
 * nothing is validated or derived.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GatewayObj implements Serializable {
	private int homeId;
	private String gatewayIEEE;
	private String gatewayName;
	private String ipAddress;
	/**
	 * Exposed through getOnline rather than isOnline. Both names are valid bean accessors for a
	 * boolean.
	 */
	private boolean online;
	/**
	 * Starts as an empty list, so getDevices is non-null until setDevices is given null. The
	 * getter returns this live list, so a caller that adds to it changes this object.
	 */
	private List<String> devices = new ArrayList<String>();
	//软件版本
	private String softwareVer;
	//硬件版本
	private String hdVer;
	/**
	 * 协议版本
	 */
	private String ver;
	/**
	 * 设备型号
	 */
	private String deviceModel;
	/**
	 * 硬件设备名称
	 */
	private String hdDeviceName;
	/**
	 * 厂商名称
	 */
	private String manufacturerName;
	
	/**
	 * Zigbee版本
	 */
	private String zigbeeVer;
	
	
	public int getHomeId() {
		return homeId;
	}
	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}
	public String getGatewayIEEE() {
		return gatewayIEEE;
	}
	public void setGatewayIEEE(String gatewayIEEE) {
		this.gatewayIEEE = gatewayIEEE;
	}
	public String getGatewayName() {
		return gatewayName;
	}
	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public boolean getOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public List<String> getDevices() {
		return devices;
	}
	/**
	 * Stores the caller's list reference without copying it. Later changes the caller makes to
	 * that list show up here.
	 */
	public void setDevices(List<String> devices) {
		this.devices = devices;
	}

	public String getSoftwareVer() {
		return softwareVer;
	}
	public void setSoftwareVer(String softwareVer) {
		this.softwareVer = softwareVer;
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getHdVer() {
		return hdVer;
	}
	public void setHdVer(String hdVer) {
		this.hdVer = hdVer;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public String getHdDeviceName() {
		return hdDeviceName;
	}
	public void setHdDeviceName(String hdDeviceName) {
		this.hdDeviceName = hdDeviceName;
	}
	public String getManufacturerName() {
		return manufacturerName;
	}
	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}
	public String getZigbeeVer() {
		return zigbeeVer;
	}
	public void setZigbeeVer(String zigbeeVer) {
		this.zigbeeVer = zigbeeVer;
	}
}
