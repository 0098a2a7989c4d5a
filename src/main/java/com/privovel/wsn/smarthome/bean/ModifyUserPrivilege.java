/*
 * Request to change a role's privileges: a role id and its operation items.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 管理员权限修改
 */
public class ModifyUserPrivilege implements Serializable {
	private int roleId;
	/**
	 * Held as one String and not parsed here; WsnUserPrivilege stores the same pair.
	 */
	private String operations;//权限操作项

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getOperations() {
		return operations;
	}

	public void setOperations(String operations) {
		this.operations = operations;
	}
}
