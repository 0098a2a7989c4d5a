/*
 * Scene edit message: the scene's ID, current and new names, a plan type code and a plan time
 * string, the devices in the scene, weekly schedule items, per-user flags and a result flag, plus
 * BaseUserInfo fields. The three collections start empty rather than null, so a partly filled
 * message can still be iterated.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景编辑（editScene）
 */
public class BaseSceneEdit extends BaseUserInfo {
	private String editScene;
	private int sceneId;
	private String sceneName;
	private String newName;
	private String planTypcode;
	/**
	 * Held as a String; its format is left to whoever builds it and is not checked here.
	 */
	private String planTime;
	private List<SceneDevice> scenes = new ArrayList<SceneDevice>();
	private List<SceneWeekItem> sceneWeekItems = new ArrayList<SceneWeekItem>();
	/**
	 * Same shape as userAdmins in BaseDeviceAuthorizeAdmin: each username maps to one flag, and a
	 * repeated name overwrites the earlier entry.
	 */
	private Map<String, Boolean> sceneUsers = new HashMap<String, Boolean>();//key:用户名，是否授权
	/**
	 * False until a reply sets it.
	 */
	private boolean result;

	public String getEditScene() {
		return editScene;
	}

	public void setEditScene(String editScene) {
		this.editScene = editScene;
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

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getPlanTypcode() {
		return planTypcode;
	}

	public void setPlanTypcode(String planTypcode) {
		this.planTypcode = planTypcode;
	}

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public List<SceneDevice> getScenes() {
		return scenes;
	}

	public void setScenes(List<SceneDevice> scenes) {
		this.scenes = scenes;
	}

	public List<SceneWeekItem> getSceneWeekItems() {
		return sceneWeekItems;
	}

	public void setSceneWeekItems(List<SceneWeekItem> sceneWeekItems) {
		this.sceneWeekItems = sceneWeekItems;
	}

	public Map<String, Boolean> getSceneUsers() {
		return sceneUsers;
	}

	public void setSceneUsers(Map<String, Boolean> sceneUsers) {
		this.sceneUsers = sceneUsers;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
