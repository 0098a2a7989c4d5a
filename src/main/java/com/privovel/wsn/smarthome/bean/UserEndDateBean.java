/*
 * Serializable validity setting for one user: an end date and a flag saying whether that date is
 * in use.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户有效期
 */
public class UserEndDateBean implements Serializable {
	private String username;
	/**
	 * Kept even while dateEnable is false; no check compares it with the current time.
	 */
	private Date endDate;
	/**
	 * Defaults to false until set.
	 */
	private boolean dateEnable;//是否启用有效期

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public boolean isDateEnable() {
		return dateEnable;
	}

	public void setDateEnable(boolean dateEnable) {
		this.dateEnable = dateEnable;
	}
}
