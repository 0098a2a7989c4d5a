/*
 * Carries a department edit: an edit code, the current department name, a new name, a device list
 * and a result flag. It has plain accessors. deviceObjs starts as an empty ArrayList and result
 * defaults to false until set.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * @类说明：部门编辑消息体
 */
public class BaseDepartmentEdit extends BaseUserInfo {
	private String editDepartment;//部门编辑编码
	private String deptName;
	private String newName;
	private List<DeviceObj> deviceObjs = new ArrayList<DeviceObj>();//设备列表
	private boolean result;//返回是否设置成功
	
	public String getEditDepartment() {
		return editDepartment;
	}
	public void setEditDepartment(String editDepartment) {
		this.editDepartment = editDepartment;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getNewName() {
		return newName;
	}
	public void setNewName(String newName) {
		this.newName = newName;
	}
	public List<DeviceObj> getDeviceObjs() {
		return deviceObjs;
	}
	public void setDeviceObjs(List<DeviceObj> deviceObjs) {
		this.deviceObjs = deviceObjs;
	}
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	
}
