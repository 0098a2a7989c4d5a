/*
 * Serializable home group: the home and group ids, the group name, the home creator, the group's
 * UserDevice list and a UI select-all flag.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 家庭分组（组织单元）及分组下的用户设备
 */
public class WsnOrgUnitBean implements Serializable {
	private int homeId;
	private int orgunitId;//分组ID
	private String name;//分组名称
	private String creator;//家庭创建者
	/**
	 * Starts empty; the getter returns the live list, so changes made through it show up in this
	 * group directly.
	 */
	private List<UserDevice> userDeviceList = new ArrayList<UserDevice>();//分组下的用户
	/**
	 * UI-only flag, false by default; nothing here keeps it in step with which entries in
	 * userDeviceList are selected.
	 */
	private boolean selectedAll;//界面使用：分组是否全选

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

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

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public List<UserDevice> getUserDeviceList() {
		return userDeviceList;
	}

	public void setUserDeviceList(List<UserDevice> userDeviceList) {
		this.userDeviceList = userDeviceList;
	}

	public boolean isSelectedAll() {
		return selectedAll;
	}

	public void setSelectedAll(boolean selectedAll) {
		this.selectedAll = selectedAll;
	}
}
