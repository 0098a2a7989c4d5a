/*
 * Pairs a command code and home id with a map from device key to target state, and stamps creation
 * time for TimeCommand. toString renders the whole command as one log line. The map starts empty
 * and can be replaced through setCmdMap.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.HashMap;
import java.util.Map;

/**
 * @类说明：命令提高编码与消息体统一
 */
public class BaseCommand implements TimeCommand {
	private String cmdCode;//命令编码
	private int homeId;
	private Map<String, StateObj> cmdMap = new HashMap<String, StateObj>();
	/**
	 * Fixed at construction with no setter, so it reflects when the command was built, not when it
	 * was sent.
	 */
	private long clientSendTime = System.currentTimeMillis();
	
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
	public int getHomeId() {
		return homeId;
	}
	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}
	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("指令:");
		sBuilder.append(cmdCode);
		for (String key : cmdMap.keySet()) {
			sBuilder.append("设备:");
			sBuilder.append(key);
			sBuilder.append("状态:");
			sBuilder.append(cmdMap.get(key));
			sBuilder.append(" ");
		}
		return sBuilder.toString();
	}
	@Override
	public long getClientSendTime() {
		return clientSendTime;
	}
}
