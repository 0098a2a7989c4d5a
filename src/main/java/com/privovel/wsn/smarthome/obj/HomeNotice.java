/*
 * Serializable home announcement with text content and a creation Date. The Date is stored and
 * returned by reference, so changing it in place alters this object.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;
import java.util.Date;

/**
 * 家庭公告
 */
public class HomeNotice implements Serializable {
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
