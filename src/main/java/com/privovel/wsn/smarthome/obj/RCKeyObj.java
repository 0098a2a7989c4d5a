/*
 * Serializable, cloneable record of one remote-control key: its identity, position, name, learned
 * code and group. Every field is a plain value set through its setter. clone gives a separate
 * object with the same values, so a copy can be edited without changing the original.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

/**
 * 遥控器按键
 */
public class RCKeyObj implements Serializable, Cloneable {
	private String rcId;//按键唯一标识
	private int keyId;
	private int keyIndex;
	private String keyName;
	private int codeId;//学习的码ID，大于0表示已学习
	private String codeValue;
	private int groupId;
	private String groupName;

	public String getRcId() {
		return rcId;
	}

	public void setRcId(String rcId) {
		this.rcId = rcId;
	}

	public int getKeyId() {
		return keyId;
	}

	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public int getCodeId() {
		return codeId;
	}

	public void setCodeId(int codeId) {
		this.codeId = codeId;
	}

	public String getCodeValue() {
		return codeValue;
	}

	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * 复制按键，失败时返回null
	 */
	@Override
	public RCKeyObj clone() {
		try {
			// Object.clone copies each field as it stands; the String fields end up shared, which
			// cannot matter since strings do not change.
			return (RCKeyObj) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
}
