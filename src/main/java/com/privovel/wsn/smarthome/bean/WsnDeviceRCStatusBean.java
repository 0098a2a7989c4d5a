/*
 * Serializable current state of an air-conditioner remote group: a group id and five state slots
 * for power, mode, temperature, wind speed and timer.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 空调遥控器当前状态
 */
public class WsnDeviceRCStatusBean implements Serializable {
	/**
	 * Picks the group this state belongs to; it reads 0 when unset.
	 */
	private int groupId;
	/**
	 * Each slot is an RcTemplatebean that pairs a key index with its display value; any slot may
	 * be null until set, so check it before reading the key.
	 */
	private RcTemplatebean powerSwitch;//开关
	private RcTemplatebean mode;//模式
	private RcTemplatebean temperature;//温度
	private RcTemplatebean windSpeed;//风速
	private RcTemplatebean timer;//定时

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public RcTemplatebean getPowerSwitch() {
		return powerSwitch;
	}

	public void setPowerSwitch(RcTemplatebean powerSwitch) {
		this.powerSwitch = powerSwitch;
	}

	public RcTemplatebean getMode() {
		return mode;
	}

	public void setMode(RcTemplatebean mode) {
		this.mode = mode;
	}

	public RcTemplatebean getTemperature() {
		return temperature;
	}

	public void setTemperature(RcTemplatebean temperature) {
		this.temperature = temperature;
	}

	public RcTemplatebean getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(RcTemplatebean windSpeed) {
		this.windSpeed = windSpeed;
	}

	public RcTemplatebean getTimer() {
		return timer;
	}

	public void setTimer(RcTemplatebean timer) {
		this.timer = timer;
	}
}
