/*
 * Serializable carrier for one alarm push: its type string and numeric code, the alarming device's
 * ID kept as a String, a title, a body and a time. Only getters and setters exist, so no field is
 * validated or defaulted beyond Java's zero and null.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

/**
 * 报警推送（alarmCodeType）
 */
public class BaseAlarmCommand implements Serializable {
	private String alarmCodeType;
	private int alarmCode;
	private String id;//报警设备ID（萤石为设备序列号）
	private String title;
	private String content;
	/**
	 * Long value with no unit enforced here, so callers must agree on it.
	 */
	private long time;

	public String getAlarmCodeType() {
		return alarmCodeType;
	}

	public void setAlarmCodeType(String alarmCodeType) {
		this.alarmCodeType = alarmCodeType;
	}

	public int getAlarmCode() {
		return alarmCode;
	}

	public void setAlarmCode(int alarmCode) {
		this.alarmCode = alarmCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
