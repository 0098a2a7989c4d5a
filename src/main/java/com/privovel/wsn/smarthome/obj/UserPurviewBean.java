/*
 * Serializable record of the current user's role id, an admin privilege string and a camera switch
 * flag; the values are only stored and read here, with no checks on them.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

/**
 * 当前用户在家庭中的角色与权限
 */
public class UserPurviewBean implements Serializable {
	private int roleId;
	private String adminPrivilege;//管理员权限项
	private boolean cameraSwicth;//摄像头开关权限

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getAdminPrivilege() {
		return adminPrivilege;
	}

	public void setAdminPrivilege(String adminPrivilege) {
		this.adminPrivilege = adminPrivilege;
	}

	public boolean isCameraSwicth() {
		return cameraSwicth;
	}

	public void setCameraSwicth(boolean cameraSwicth) {
		this.cameraSwicth = cameraSwicth;
	}
}
