/*
 * Work-time configuration message that names a device by home ID and device ID next to a code
 * string; it is the payload that IWorkTimeListener.workTimeReceived delivers.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 设备工作时间配置（worktimeCfgCode）
 */
public class BaseDeviceWorktime {
	private String worktimeCfgCode;
	private int homeId;
	private int deviceId;

	public String getWorktimeCfgCode() {
		return worktimeCfgCode;
	}

	public void setWorktimeCfgCode(String worktimeCfgCode) {
		this.worktimeCfgCode = worktimeCfgCode;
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
}
