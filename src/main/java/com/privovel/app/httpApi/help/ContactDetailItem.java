/*
 * Plain mutable holder for one contact detail row; each getter returns exactly what its setter
 * stored, and unset fields stay null, or 0 for styleType.
 */
package com.privovel.app.httpApi.help;

/**
 * 联系人详情中的一项：type 为 text(文字行)或按钮，styleType 为显示样式(0 默认，1、2 见 ContactInfoActivity)
 */
public class ContactDetailItem {
	private String type;
	private String key;
	private String value;
	private int styleType;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getStyleType() {
		return styleType;
	}

	public void setStyleType(int styleType) {
		this.styleType = styleType;
	}
}
