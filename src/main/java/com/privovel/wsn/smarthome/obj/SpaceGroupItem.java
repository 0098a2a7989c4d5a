/*
 * Serializable space (department) in a home, tagged with a username and carrying its id, sort
 * index, name and the devices placed in it. The personal space and Bluetooth result beans hold
 * lists of these. The device list starts empty and is returned by reference, not copied.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 空间（部门）及其设备
 */
public class SpaceGroupItem implements Serializable {
	private int homeId;
	private String username;
	private int deptId;
	private int deptIndex;//排序
	private String deptName;
	/**
	 * Holds full DeviceObj entries, while SaveSpaceGroupItem's list with the same name holds
	 * DeviceSortObj.
	 */
	private List<DeviceObj> deviceSortObjs = new ArrayList<DeviceObj>();

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getDeptId() {
		return deptId;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public int getDeptIndex() {
		return deptIndex;
	}

	public void setDeptIndex(int deptIndex) {
		this.deptIndex = deptIndex;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public List<DeviceObj> getDeviceSortObjs() {
		return deviceSortObjs;
	}

	public void setDeviceSortObjs(List<DeviceObj> deviceSortObjs) {
		this.deviceSortObjs = deviceSortObjs;
	}
}
