/*
 * Serializable record of one fingerprint-lock entry: the owning username, an entry id and type, a
 * remark and an alarm flag; DeviceFingerprintObj carries a list of these.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 指纹锁指纹
 */
public class FingerprintItem implements Serializable {
	private String username;
	/**
	 * entryId and entryType are plain ints with no range check, so unset values read 0.
	 */
	private int entryId;
	private int entryType;
	private String remark;
	/**
	 * Defaults to false until set.
	 */
	private boolean enableAlarm;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getEntryId() {
		return entryId;
	}

	public void setEntryId(int entryId) {
		this.entryId = entryId;
	}

	public int getEntryType() {
		return entryType;
	}

	public void setEntryType(int entryType) {
		this.entryType = entryType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isEnableAlarm() {
		return enableAlarm;
	}

	public void setEnableAlarm(boolean enableAlarm) {
		this.enableAlarm = enableAlarm;
	}
}
