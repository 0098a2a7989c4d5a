/*
 * System notice: a command string and its content.
 */
package com.privovel.wsn.smarthome.bean;

/**
 * 系统公告
 */
public class SysNoticeBean {
	/**
	 * A plain String; it is not matched against any set of values here.
	 */
	private String sysNoticeCmd;
	private String content;

	public String getSysNoticeCmd() {
		return sysNoticeCmd;
	}

	public void setSysNoticeCmd(String sysNoticeCmd) {
		this.sysNoticeCmd = sysNoticeCmd;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
