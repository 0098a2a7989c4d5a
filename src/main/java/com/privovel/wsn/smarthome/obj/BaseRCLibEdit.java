/*
 * Template edit message for a code-library remote control. It identifies the device, template and
 * group, carries the group's current and new names and an RCLibGroupItem, and returns a result
 * flag plus a failure message, along with BaseUserInfo fields.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 码库遥控器模板编辑（editLibRC）
 */
public class BaseRCLibEdit extends BaseUserInfo {
	private String editLibRC;
	private int deviceId;
	private int templateId;
	private int groupId;
	private String groupName;
	/**
	 * Replacement for groupName; both are plain strings, and nothing checks that they differ.
	 */
	private String groupNewName;
	private RCLibGroupItem rcLibGroupItem;
	/**
	 * Defaults to false; read message alongside it when it is false.
	 */
	private boolean result;
	private String message;//失败原因

	public String getEditLibRC() {
		return editLibRC;
	}

	public void setEditLibRC(String editLibRC) {
		this.editLibRC = editLibRC;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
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

	public String getGroupNewName() {
		return groupNewName;
	}

	public void setGroupNewName(String groupNewName) {
		this.groupNewName = groupNewName;
	}

	public RCLibGroupItem getRcLibGroupItem() {
		return rcLibGroupItem;
	}

	public void setRcLibGroupItem(RCLibGroupItem rcLibGroupItem) {
		this.rcLibGroupItem = rcLibGroupItem;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
