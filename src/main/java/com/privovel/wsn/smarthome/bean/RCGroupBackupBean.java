/*
 * Serializable backup entry for one remote group, tying a username to a group id and name and to a
 * template id.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 遥控器分组的备份信息
 */
public class RCGroupBackupBean implements Serializable {
	private String username;
	private int groupId;
	private String groupName;
	/**
	 * Template id for the group; with groupId it marks which template the backup refers to, and
	 * unset ints read 0.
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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getTempId() {
		return tempId;
	}

	public void setTempId(int tempId) {
		this.tempId = tempId;
	}
}
