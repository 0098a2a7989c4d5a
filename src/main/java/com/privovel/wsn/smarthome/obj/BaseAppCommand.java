/*
 * Device control command holding a command code and the target states, with user details inherited
 * from BaseUserInfo.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备控制命令（cmdCode）
 */
public class BaseAppCommand extends BaseUserInfo {
	private String cmdCode;
	/**
	 * Starts as an empty map, so callers can put entries without a null check until setCmdMap
	 * replaces it.
	 */
	private Map<String, StateObj> cmdMap = new HashMap<String, StateObj>();//key:设备ID

	public String getCmdCode() {
		return cmdCode;
	}

	public void setCmdCode(String cmdCode) {
		this.cmdCode = cmdCode;
	}

	public Map<String, StateObj> getCmdMap() {
		return cmdMap;
	}

	public void setCmdMap(Map<String, StateObj> cmdMap) {
		this.cmdMap = cmdMap;
	}
}
