/*
 * Stores one alarm notice window, keyed by home, device, alarm type, weekday and its ordinal
 * within that day, with a start and an end time of day. The getters and setters pass the Time
 * objects by reference, which is why clone copies them.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;
import java.sql.Time;

/**
 * 设备报警通知时间段
 */
public class DeviceAlarmNotice implements Serializable, Cloneable {
	private int homeId;
	private int deviceId;
	private int alarmType;
	/**
	 * The 1-based numbering matches java.util.Calendar's DAY_OF_WEEK, where SUNDAY is 1 and
	 * SATURDAY is 7.
	 */
	private int daySeq;//一周的第几天，1,周日，2,周一...7,周六
	private int ordinal;//当天第几个时间段
	private Time startTime;
	private Time endTime;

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

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public int getDaySeq() {
		return daySeq;
	}

	public void setDaySeq(int daySeq) {
		this.daySeq = daySeq;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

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

	/**
	 * 复制时间段，开始和结束时间另建对象，修改副本不影响原对象
	 */
	@Override
	public DeviceAlarmNotice clone() {
		try {
			DeviceAlarmNotice obj = (DeviceAlarmNotice) super.clone();
			obj.startTime = startTime != null ? new Time(startTime.getTime()) : null;
			obj.endTime = endTime != null ? new Time(endTime.getTime()) : null;
			return obj;
		} catch (CloneNotSupportedException e) {
			// This cannot happen, since the class implements Cloneable; AssertionError marks it as
			// impossible rather than returning null.
			throw new AssertionError(e);
		}
	}
}
