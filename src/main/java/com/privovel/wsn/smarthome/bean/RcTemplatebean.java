/*
 * Serializable pair of a template key's index and its display value, used for each state slot in
 * WsnDeviceRCStatusBean.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

/**
 * 遥控模板按键状态：keyIndex 按键序号，keyValue 显示值
 */
public class RcTemplatebean implements Serializable {
	/**
	 * An int with no range check; keyValue is a String and may be null.
	 */
	private int keyIndex;
	private String keyValue;

	public int getKeyIndex() {
		return keyIndex;
	}

	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
}
