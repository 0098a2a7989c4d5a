/*
 * Menu entry for a device action, pairing an operation type string with the title shown for it.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 设备操作菜单项
 */
public class DeviceOperate {
	private String operateType;
	private String title;

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
