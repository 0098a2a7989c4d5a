/*
 * Serializable record of one library key, identified by rcId, groupId and keyId. It carries a code
 * id, a name, a row number, an event number, and three value strings. Every field is read and
 * written only through plain accessors, with no checks.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

public class RCLibKeyObj implements Serializable {

    private String rcId;

    private int groupId;

    private int keyId;
    
    /**
     * In RCKeyGroupItem a codeId above zero marks a learned key, but this class applies no such
     * rule itself.
     */
    private int codeId;

    private String keyName;

    private int keyRow;

    private String keyValue;

    private int keyEvent;

    /**
     * codekeyValue and code230Value are separate strings with no conversion between them here.
     * Each setter stores exactly what it is given.
     */
    private String codekeyValue;
    
    private String code230Value;

	public String getRcId() {
		return rcId;
	}

	public void setRcId(String rcId) {
		this.rcId = rcId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getKeyId() {
		return keyId;
	}

	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}

	public int getCodeId() {
		return codeId;
	}

	public void setCodeId(int codeId) {
		this.codeId = codeId;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public int getKeyRow() {
		return keyRow;
	}

	public void setKeyRow(int keyRow) {
		this.keyRow = keyRow;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public int getKeyEvent() {
		return keyEvent;
	}

	public void setKeyEvent(int keyEvent) {
		this.keyEvent = keyEvent;
	}

	public String getCodekeyValue() {
		return codekeyValue;
	}

	public void setCodekeyValue(String codekeyValue) {
		this.codekeyValue = codekeyValue;
	}

	public String getCode230Value() {
		return code230Value;
	}

	public void setCode230Value(String code230Value) {
		this.code230Value = code230Value;
	}
	

    

}
