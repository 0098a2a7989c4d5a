/*
 * Scene execution message naming a scene by ID and name, with an on flag, a result flag and a
 * message, plus BaseUserInfo fields.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 场景执行（sceneCmd）
 */
public class BaseSceneCommand extends BaseUserInfo {
	private String sceneCmd;
	private int sceneId;
	private String sceneName;
	private boolean on;//场景是否执行
	/**
	 * Defaults to false and is independent of on, so a caller must read each flag separately.
	 */
	private boolean result;
	private String message;

	public String getSceneCmd() {
		return sceneCmd;
	}

	public void setSceneCmd(String sceneCmd) {
		this.sceneCmd = sceneCmd;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
