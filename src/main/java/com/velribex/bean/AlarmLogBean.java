package com.velribex.bean;

import java.io.Serializable;

/**
 * One row of the alarm log: camera name, alarm text and the time it was stored
 * (yyyy-MM-dd HH:mm:ss).
 */
public class AlarmLogBean implements Serializable {

	private String camName;
	private String content;
	private String createtime;

	public String getCamName() {
		return camName;
	}

	public void setCamName(String camName) {
		this.camName = camName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
