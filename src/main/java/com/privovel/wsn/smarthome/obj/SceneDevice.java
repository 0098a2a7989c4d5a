/*
 * Serializable action of one device within a scene: the device id, an operation code with its
 * value, and any remote-control keys to send. The key list starts empty; setting it to null
 * replaces that default, so readers of getSceneRCKeys then get null.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 场景中的设备动作
 */
public class SceneDevice implements Serializable {
	private int deviceId;
	private int opCode;
	private String opValue;
	private List<SceneRCKey> sceneRCKeys = new ArrayList<SceneRCKey>();

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getOpCode() {
		return opCode;
	}

	public void setOpCode(int opCode) {
		this.opCode = opCode;
	}

	public String getOpValue() {
		return opValue;
	}

	public void setOpValue(String opValue) {
		this.opValue = opValue;
	}

	public List<SceneRCKey> getSceneRCKeys() {
		return sceneRCKeys;
	}

	public void setSceneRCKeys(List<SceneRCKey> sceneRCKeys) {
		this.sceneRCKeys = sceneRCKeys;
	}
}
