/*
 * Serializable snapshot of an air conditioner driven through the code library, located by home,
 * device and group ID. Every setting (power, mode, temperature, fan rate, direction and auto
 * direction) is a bare int. Its meaning therefore depends on the encoding the sender uses, and
 * nothing here checks ranges.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

/**
 * 码库空调状态
 */
public class DeviceAirStatus implements Serializable {
	private int homeId;
	private int deviceId;
	private int groupId;
	private int airPower;//开关
	private int airMode;//模式
	/**
	 * An int, so fractional temperatures cannot be represented.
	 */
	private int airTemp;//温度
	private int airRate;//风速
	private int airDir;//风向
	private int airAutoDir;//自动风向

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

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getAirPower() {
		return airPower;
	}

	public void setAirPower(int airPower) {
		this.airPower = airPower;
	}

	public int getAirMode() {
		return airMode;
	}

	public void setAirMode(int airMode) {
		this.airMode = airMode;
	}

	public int getAirTemp() {
		return airTemp;
	}

	public void setAirTemp(int airTemp) {
		this.airTemp = airTemp;
	}

	public int getAirRate() {
		return airRate;
	}

	public void setAirRate(int airRate) {
		this.airRate = airRate;
	}

	public int getAirDir() {
		return airDir;
	}

	public void setAirDir(int airDir) {
		this.airDir = airDir;
	}

	public int getAirAutoDir() {
		return airAutoDir;
	}

	public void setAirAutoDir(int airAutoDir) {
		this.airAutoDir = airAutoDir;
	}
}
