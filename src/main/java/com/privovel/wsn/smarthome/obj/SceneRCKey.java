/*
 * Serializable triple of a code id, an rcId and a key name, used as the element type of
 * HardwareLinkageBean's sceneRCKeys list. It has plain accessors only.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

public class SceneRCKey implements Serializable {

	
	private int codeId;
	private String rcId;
	private String keyName;
	public int getCodeId() {
		return codeId;
	}
	public void setCodeId(int codeId) {
		this.codeId = codeId;
	}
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
