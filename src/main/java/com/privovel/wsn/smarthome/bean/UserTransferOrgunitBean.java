/*
 * Serializable move of one user from one group to another.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 用户转移分组
 */
public class UserTransferOrgunitBean implements Serializable {
	private String username;
	/**
	 * Group ids are plain ints, 0 when unset, with no check that originalUnit and transferOrgunit
	 * differ.
	 */
	private int originalUnit;
	private int transferOrgunit;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getOriginalUnit() {
		return originalUnit;
	}

	public void setOriginalUnit(int originalUnit) {
		this.originalUnit = originalUnit;
	}

	public int getTransferOrgunit() {
		return transferOrgunit;
	}

	public void setTransferOrgunit(int transferOrgunit) {
		this.transferOrgunit = transferOrgunit;
	}
}
