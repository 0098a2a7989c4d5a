/*
 * Command for a code-library remote control on one device: a code string, the device, group and
 * template IDs, a result flag for replies, an air-conditioner state, and an ordered set of keys,
 * plus BaseUserInfo fields.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.LinkedHashSet;

/**
 * 码库遥控器操作命令（rcLibCode），回复时 result 表示执行结果
 */
public class BaseRCLibCommand extends BaseUserInfo {
	private String rcLibCode;
	private int deviceId;
	private int groupId;
	private int tempId;
	private boolean result;
	/**
	 * Stays null until set, so readers must check it before use.
	 */
	private DeviceAirStatus deviceAirStatus;
	/**
	 * LinkedHashSet keeps insertion order and drops duplicates as judged by RCLibKeyObj's equals
	 * and hashCode; it starts empty.
	 */
	private LinkedHashSet<RCLibKeyObj> rcLibKeyObjs = new LinkedHashSet<RCLibKeyObj>();

	public String getRcLibCode() {
		return rcLibCode;
	}

	public void setRcLibCode(String rcLibCode) {
		this.rcLibCode = rcLibCode;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getTempId() {
		return tempId;
	}

	public void setTempId(int tempId) {
		this.tempId = tempId;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public DeviceAirStatus getDeviceAirStatus() {
		return deviceAirStatus;
	}

	public void setDeviceAirStatus(DeviceAirStatus deviceAirStatus) {
		this.deviceAirStatus = deviceAirStatus;
	}

	public LinkedHashSet<RCLibKeyObj> getRcLibKeyObjs() {
		return rcLibKeyObjs;
	}

	public void setRcLibKeyObjs(LinkedHashSet<RCLibKeyObj> rcLibKeyObjs) {
		this.rcLibKeyObjs = rcLibKeyObjs;
	}
}
