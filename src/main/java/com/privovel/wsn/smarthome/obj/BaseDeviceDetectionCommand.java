/*
 * Holds a device detection exchange. It has identifying fields (id, home, device id, gateway),
 * version and note fields, and returned details: software version, device name, manufacturer,
 * model, ZigBee version and fault. Unlike most message bodies here it extends no base class. It
 * has plain accessors, and none of the fields are validated or related to each other by code.
 */
package com.privovel.wsn.smarthome.obj;

public class BaseDeviceDetectionCommand {
	/**
	 * This is a string id kept apart from the int deviceId, and nothing here keeps the two
	 * consistent.
	 */
	private String id;
	private int homeId;
	private String note;
	private String checkDevice;
	private String ver;
	private String hdVer;
	private int deviceId;
	/**
	 * Defaults to 0 for an ordinary detection; the setter stores any int unchecked.
	 */
	private int returnType = 0;//1表示红外转发器的检测
	private String softwareVer;//返回设备的软件版本号
	private String hdDeviceName;//返回设备名称
	private String manufacturerName;//制造商名称
	private String deviceModel;//设备型号
	private String zigbeeVer;//返回ZigBee版本（固件版本号）
	/**
	 * Null until set, so a reply whose detection set no fault leaves it null rather than empty.
	 */
	private String fault;
	/**
	 * A single gateway id, unlike the gateway list carried on the login reply.
	 */
	private String gatewayIEEE;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getHomeId() {
		return homeId;
	}
	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getCheckDevice() {
		return checkDevice;
	}
	public void setCheckDevice(String checkDevice) {
		this.checkDevice = checkDevice;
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
	public int getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	public String getGatewayIEEE() {
		return gatewayIEEE;
	}
	public void setGatewayIEEE(String gatewayIEEE) {
		this.gatewayIEEE = gatewayIEEE;
	}
	public int getReturnType() {
		return returnType;
	}
	public void setReturnType(int returnType) {
		this.returnType = returnType;
	}
	public String getSoftwareVer() {
		return softwareVer;
	}
	public void setSoftwareVer(String softwareVer) {
		this.softwareVer = softwareVer;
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
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public String getZigbeeVer() {
		return zigbeeVer;
	}
	public void setZigbeeVer(String zigbeeVer) {
		this.zigbeeVer = zigbeeVer;
	}
	public String getFault() {
		return fault;
	}
	public void setFault(String fault) {
		this.fault = fault;
	}
	
}
