/*
 * Scene list message: a listScene code string and the SceneItemObj entries, with user details from
 * BaseUserInfo.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景列表（listScene）
 */
public class BaseListScene extends BaseUserInfo {
	private String listScene;
	/**
	 * Empty list by default rather than null.
	 */
	private List<SceneItemObj> sceneDatas = new ArrayList<SceneItemObj>();

	public String getListScene() {
		return listScene;
	}

	public void setListScene(String listScene) {
		this.listScene = listScene;
	}

	public List<SceneItemObj> getSceneDatas() {
		return sceneDatas;
	}

	public void setSceneDatas(List<SceneItemObj> sceneDatas) {
		this.sceneDatas = sceneDatas;
	}
}
