/*
 * Stores one entry's text and timestamp as given, with no checks; the setter keeps the Date
 * reference that was passed in.
 */
package com.privovel.smartcar.obj;

import java.util.Date;

/**
 * 车卫士的一条日志/报警：content 内容，createDate 时间
 */
public class CarLogAlarm {
	private String content;
	private Date createDate;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
