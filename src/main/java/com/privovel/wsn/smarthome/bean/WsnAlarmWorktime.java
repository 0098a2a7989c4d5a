/*
 * Serializable start and end time-of-day window in which the door lock is armed.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;
import java.sql.Time;

/**
 * 门锁布防时间段
 */
public class WsnAlarmWorktime implements Serializable {
	/**
	 * Either end may be null, and start is not checked against end.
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
