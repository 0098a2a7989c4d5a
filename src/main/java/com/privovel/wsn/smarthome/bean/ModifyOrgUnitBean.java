/*
 * Group rename request: which group, by orgunitId and current name, and the name to change it to.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 分组修改
 */
public class ModifyOrgUnitBean implements Serializable {
	private int orgunitId;
	private String name;
	/**
	 * The new name; name keeps the current one, so both must be set for a rename.
	 */
	private String rename;//新名称

	public int getOrgunitId() {
		return orgunitId;
	}

	public void setOrgunitId(int orgunitId) {
		this.orgunitId = orgunitId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}
}
