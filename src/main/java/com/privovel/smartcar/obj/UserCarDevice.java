/*
 * Stores one account entry exactly as set, with no checks. It carries no device identifier of its
 * own, and the setter keeps the Date reference as passed.
 */
package com.privovel.smartcar.obj;

import java.util.Date;

/**
 * 车卫士设备的一个授权账号：username 账号，remark 备注，createDate 授权时间
 */
public class UserCarDevice {
	private String username;
	private String remark;
	private Date createDate;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
