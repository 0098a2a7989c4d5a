/*
 * Gives the two ways to group devices, by type or by space, each with a string key equal to its
 * constant name and a display text. The setters change the shared constant process-wide.
 */
package com.privovel.wsn.smarthome.enums;

/**
 * 
 * 
 *          枚举类，此类是自定义一些枚举类型
 * 
 */
@SuppressWarnings("all")
public enum DevicecCassified {

	DEVICE_TYPE("DEVICE_TYPE", "按设备类型归类"), DEVICE_SPACE("DEVICE_SPACE", "按设备空间归类");

	private String cassifiedType;
	private String description;

	DevicecCassified(String cassifiedType, String description) {
		this.cassifiedType = cassifiedType;
		this.description = description;
	}

	public String getCassifiedType() {
		return cassifiedType;
	}

	public void setCassifiedType(String cassifiedType) {
		this.cassifiedType = cassifiedType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
