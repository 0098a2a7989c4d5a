/*
 * Serializable role change for one user, from originalRole to transferRole.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 用户角色变更
 */
public class UserRoleBean implements Serializable {
	private String username;
	/**
	 * Roles are plain ints with no range check; unset values read 0, and nothing stops original
	 * and transfer being equal.
	 */
	private int originalRole;
	private int transferRole;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getOriginalRole() {
		return originalRole;
	}

	public void setOriginalRole(int originalRole) {
		this.originalRole = originalRole;
	}

	public int getTransferRole() {
		return transferRole;
	}

	public void setTransferRole(int transferRole) {
		this.transferRole = transferRole;
	}
}
