/*
 * Serializable set of log search criteria: a log code, a username and a time window. startTime and
 * endTime are longs with no check that start precedes end, so an inverted window passes through
 * unchanged.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

/**
 * 日志查询条件
 */
public class LogSerchInfoObj implements Serializable {
	private String logCode;
	private String username;
	private long startTime;
	private long endTime;

	public String getLogCode() {
		return logCode;
	}

	public void setLogCode(String logCode) {
		this.logCode = logCode;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
