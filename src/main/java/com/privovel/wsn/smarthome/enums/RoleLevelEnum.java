/*
 * Lists user roles with integer levels 1 to 5 and display names. It offers a lookup by level and a
 * list of every role except the creator.
 */
package com.privovel.wsn.smarthome.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * 
 *         角色等级枚举
 */
public enum RoleLevelEnum {

	ROLE_CREATOR(1, "创建者"), ROLE_ADMIN(2, "管理员"), ROLE_USER(3, "用户"), ROLE_SECURITY(4, "保安"), ROLE_CLEANERS(5, "保洁员");

	private int roleLevel;
	private String roleDescription;

	RoleLevelEnum(int roleLevel, String roleDescription) {
		this.roleLevel = roleLevel;
		this.roleDescription = roleDescription;
	}

	/**
	 * Linear search in declaration order; an unknown level such as 0 or 6 returns null, so callers
	 * must handle null.
	 */
	public static RoleLevelEnum getRoleLevelEnum(int level) {
		RoleLevelEnum[] role = values();
		for (int i = 0; i < role.length; i++) {
			if (role[i].getRoleLevel() == level) {
				return role[i];
			}
		}
		return null;
	}

	public static List<RoleLevelEnum> getChangeRoles() {
		// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
		// removing.
		List<RoleLevelEnum> list = Arrays.asList(values());
		List<RoleLevelEnum> changeRoles = new ArrayList<>(list);
		// remove takes the int index from the original order; the creator is at index 0, leaving
		// admin, user, security and cleaners in order.
		if (changeRoles.contains(ROLE_CREATOR))
			changeRoles.remove(list.indexOf(ROLE_CREATOR));
		return changeRoles;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleDescription() {
		return roleDescription;
	}

	public void setRoleDescription(String roleDescription) {
		this.roleDescription = roleDescription;
	}

}
