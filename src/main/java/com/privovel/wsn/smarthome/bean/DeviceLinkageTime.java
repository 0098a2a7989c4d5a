/*
 * One start and end time-of-day window for a device linkage, kept as java.sql.Time values.
 */
package com.privovel.wsn.smarthome.bean;

import java.sql.Time;

/**
 * 设备联动时间段
 */
public class DeviceLinkageTime {
	/**
	 * Nothing ties start to end, so start may fall after end, and either may be null.
	 */
	private Time startTime;
	private Time endTime;

	public Time getStartTime() {
		return startTime;
	}

	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}

	public Time getEndTime() {
		return endTime;
	}

	public void setEndTime(Time endTime) {
		this.endTime = endTime;
	}
}
