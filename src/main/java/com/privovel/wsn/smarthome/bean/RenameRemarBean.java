/*
 * Serializable request setting a new remark for the user named by username.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 用户备注修改
 */
public class RenameRemarBean implements Serializable {
	/**
	 * Picks the user whose remark changes; renameRemark holds the replacement text.
	 */
	private String username;
	private String renameRemark;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRenameRemark() {
		return renameRemark;
	}

	public void setRenameRemark(String renameRemark) {
		this.renameRemark = renameRemark;
	}
}
