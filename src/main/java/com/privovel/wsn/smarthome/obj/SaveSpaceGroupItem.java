/*
 * Serializable entry naming one space by deptId, its place in the order by deptIndex, and the
 * ordering of devices inside it. The device list starts empty, and the getter returns the list
 * held here, not a copy.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存的空间分组
 */
public class SaveSpaceGroupItem implements Serializable {
	private int deptId;
	private int deptIndex;
	private List<DeviceSortObj> deviceSortObjs = new ArrayList<DeviceSortObj>();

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

	public List<DeviceSortObj> getDeviceSortObjs() {
		return deviceSortObjs;
	}

	public void setDeviceSortObjs(List<DeviceSortObj> deviceSortObjs) {
		this.deviceSortObjs = deviceSortObjs;
	}
}
