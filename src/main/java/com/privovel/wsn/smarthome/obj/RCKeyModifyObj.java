/*
 * Serializable pair of a key's rcId and its new keyName, both null until their setters run.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

/**
 * 遥控器按键修改
 */
public class RCKeyModifyObj implements Serializable {
	private String rcId;
	private String keyName;

	public String getRcId() {
		return rcId;
	}

	public void setRcId(String rcId) {
		this.rcId = rcId;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
}
