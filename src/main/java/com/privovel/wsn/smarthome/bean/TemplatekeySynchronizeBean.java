/*
 * Serializable request to sync custom template keys for one user, group and template.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 自定义模板按键同步
 */
public class TemplatekeySynchronizeBean implements Serializable {
	private String username;
	private int groupId;
	/**
	 * Together with groupId and username it picks the template whose keys are synced; unset ints
	 * read 0.
	 */
	private int tempId;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getTempId() {
		return tempId;
	}

	public void setTempId(int tempId) {
		this.tempId = tempId;
	}
}
