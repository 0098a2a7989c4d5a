/*
 * Lists camera makers, each with an integer code and a Chinese display name, with UNKNOWN at code
 * 0. The setters change the single shared constant for the whole process.
 */
package com.privovel.wsn.smarthome.enums;

/**
 * 
 * 
 *         摄像头厂家枚举
 * 
 */
public enum CameraManufacturers {

	UNKNOWN(0, "未知厂家"), VST(1, "威视达康"), HSL(2, "海视联"), YING_SHI(3, "萤石");

	private int manufacturers;
	private String description;

	CameraManufacturers(int manufacturers, String description) {
		this.manufacturers = manufacturers;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getManufacturers() {
		return manufacturers;
	}

	public void setManufacturers(int manufacturers) {
		this.manufacturers = manufacturers;
	}

}
