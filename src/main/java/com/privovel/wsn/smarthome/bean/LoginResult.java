/*
 * One home a user may log into: the home id, the home name and the creator's username.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 用户可登录的家庭（key 为家庭ID）
 */
public class LoginResult implements Serializable {
	/**
	 * A String here, while SmartHomeRegisterBean and WsnOrgUnitBean keep homeId as an int, so
	 * matching them needs a conversion.
	 */
	private String id;//家庭ID（取自 homes 的 key）
	private String homeName;
	private String username;//家庭创建者

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
