/*
 * Pairs each camera operation with an integer code from 1 to 4 and a display text. The setters
 * change the single shared constant for the whole process.
 */
package com.privovel.wsn.smarthome.enums;

/**
 * 
 * 
 *         摄像头操作类型枚举
 * 
 */
public enum CameraOpType {

	ADD(1, "添加摄像头"), RENAME(2, "重命名摄像头"), MODIFY_SERVER_PWD(3, "修改服务端密码"), MODIFY_FIRMWARE_PWD(4, "修改固件密码");

	private int opType;
	private String description;

	CameraOpType(int opType, String description) {
		this.opType = opType;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOpType() {
		return opType;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

}
