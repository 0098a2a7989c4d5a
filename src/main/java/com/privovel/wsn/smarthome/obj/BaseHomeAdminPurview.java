/*
 * Home administrator privilege message: a code string, a ModifyUserPrivilege describing one
 * change, a list of WsnUserPrivilege entries, and a result flag with a message, plus BaseUserInfo
 * fields. All fields are independent, and nothing here ties the list to the single change object.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.wsn.smarthome.bean.ModifyUserPrivilege;
import com.privovel.wsn.smarthome.bean.WsnUserPrivilege;

import java.util.ArrayList;
import java.util.List;

/**
 * 家居管理员权限（homeAdminPurviewCode）
 */
public class BaseHomeAdminPurview extends BaseUserInfo {
	private String homeAdminPurviewCode;
	private ModifyUserPrivilege modifyUserPrivilege;
	/**
	 * Starts as an empty list rather than null, so callers can iterate without a null check until
	 * a setter replaces it.
	 */
	private List<WsnUserPrivilege> wsnUserPrivileges = new ArrayList<WsnUserPrivilege>();
	/**
	 * False until set.
	 */
	private boolean result;
	private String message;

	public String getHomeAdminPurviewCode() {
		return homeAdminPurviewCode;
	}

	public void setHomeAdminPurviewCode(String homeAdminPurviewCode) {
		this.homeAdminPurviewCode = homeAdminPurviewCode;
	}

	public ModifyUserPrivilege getModifyUserPrivilege() {
		return modifyUserPrivilege;
	}

	public void setModifyUserPrivilege(ModifyUserPrivilege modifyUserPrivilege) {
		this.modifyUserPrivilege = modifyUserPrivilege;
	}

	public List<WsnUserPrivilege> getWsnUserPrivileges() {
		return wsnUserPrivileges;
	}

	public void setWsnUserPrivileges(List<WsnUserPrivilege> wsnUserPrivileges) {
		this.wsnUserPrivileges = wsnUserPrivileges;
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
