/*
 * Panel key entry pairing an int key ID with a String key value; they default to 0 and null.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 面板按键
 */
public class KeyObj {
	private int keyId;
	private String keyValue;

	public int getKeyId() {
		return keyId;
	}

	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
}
