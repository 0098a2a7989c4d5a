/*
 * Delay-time message carrying a code string, an integer delay and the DeviceObj it applies to.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 设备延时消息（delayTimeCode）
 */
public class BaseDelayTimeCommand {
	private String delayTimeCode;
	/**
	 * Plain int with no range check; the unit is set by whoever fills it.
	 */
	private int delayTime;
	private DeviceObj deviceObj;

	public String getDelayTimeCode() {
		return delayTimeCode;
	}

	public void setDelayTimeCode(String delayTimeCode) {
		this.delayTimeCode = delayTimeCode;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public DeviceObj getDeviceObj() {
		return deviceObj;
	}

	public void setDeviceObj(DeviceObj deviceObj) {
		this.deviceObj = deviceObj;
	}
}
