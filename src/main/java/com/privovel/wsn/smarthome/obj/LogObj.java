/*
 * Serializable log entry holding text content, the sysDevice string and a creation Date; the Date
 * is shared by reference through its getter and setter.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;
import java.util.Date;

/**
 * 日志
 */
public class LogObj implements Serializable {
	private String content;
	private String sysDevice;
	private Date createDate;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSysDevice() {
		return sysDevice;
	}

	public void setSysDevice(String sysDevice) {
		this.sysDevice = sysDevice;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
