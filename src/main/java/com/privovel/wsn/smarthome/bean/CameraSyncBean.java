/*
 * Pairs a user name with one on/off flag. enable is false until set, and Serializable lets the
 * object go into an Intent or Bundle.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 用户摄像头自动同步权限
 */
public class CameraSyncBean implements Serializable {
	private String username;
	private boolean enable;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
