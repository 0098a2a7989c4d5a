/*
 * Serializable basic details of a home user: the real name and address.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 家居用户
 */
public class WsnUser implements Serializable {
	/**
	 * Both fields are Strings that stay null until set.
	 */
	private String realname;
	private String address;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
