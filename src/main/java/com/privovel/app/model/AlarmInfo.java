/*
 * Mutable holder for one local reminder; each getter returns what its setter stored, without
 * validation, so unset strings are null and unset numbers are zero.
 */
package com.privovel.app.model;

/**
 * 本地提醒(闹钟)
 */
public class AlarmInfo {
	private int requestID;
	private String type;
	private String title;
	private String msg;
	private String url;
	/**
	 * The raw long is stored unchanged; no unit conversion happens here.
	 */
	private long time;
	/**
	 * Kept as text; this class does not parse it.
	 */
	private String repeatTime;

	public int getRequestID() {
		return requestID;
	}

	public void setRequestID(int requestID) {
		this.requestID = requestID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getRepeatTime() {
		return repeatTime;
	}

	public void setRepeatTime(String repeatTime) {
		this.repeatTime = repeatTime;
	}
}
