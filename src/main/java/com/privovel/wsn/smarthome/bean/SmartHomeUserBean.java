/*
 * Home user profile, with username, real name, phone, email, address and photo, on top of BaseBean
 * and marked Serializable.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 家居用户信息
 */
public class SmartHomeUserBean extends BaseBean implements Serializable {
	/**
	 * All six fields are Strings that default to null, and nothing here checks the format of email
	 * or cellphone.
	 */
	private String username;
	private String realname;
	private String cellphone;
	private String email;
	private String address;
	private String photo;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
