/*
 * Account details cached on the device: the username, the account password and a separate home
 * password.
 */
package com.privovel.wsn.smarthome.bean;

/**
 * 本地缓存的家居账号信息
 */
public class UserAccountInfoBean {
	private String username;
	/**
	 * Both passwords are held as plain Strings in memory and stay null until set.
	 */
	private String password;
	/**
	 * Kept apart from password; the two may differ.
	 */
	private String smartHomePassword;//家居独立密码

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSmartHomePassword() {
		return smartHomePassword;
	}

	public void setSmartHomePassword(String smartHomePassword) {
		this.smartHomePassword = smartHomePassword;
	}
}
