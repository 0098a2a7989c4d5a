/*
 * Reports one device's battery state: a command code, device id and name, a battery percentage, a
 * message and an update time. It has plain accessors only. The int and long fields default to 0,
 * so an unset batteryDue reads as 0 percent and an unset updateDate as 0.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * @类说明：命令提高编码与消息体统一
 */
public class BaseBatteryCommand {
	private String deviceBatteryCode;//返回命令编码
	private int deviceId;//设备ID
	private String deviceName;//设备名称
	private int batteryDue;//电池百分比
	private String content;//返回消息
	private long updateDate;//设备电量更新时间
	public String getDeviceBatteryCode() {
		return deviceBatteryCode;
	}
	public void setDeviceBatteryCode(String deviceBatteryCode) {
		this.deviceBatteryCode = deviceBatteryCode;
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
	public int getBatteryDue() {
		return batteryDue;
	}
	public void setBatteryDue(int batteryDue) {
		this.batteryDue = batteryDue;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}
}
