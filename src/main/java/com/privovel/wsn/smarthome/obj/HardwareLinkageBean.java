/*
 * Carries the settings of one hardware linkage: an id, a value string, a numeric type, a scene
 * index with its scene devices, and a list of remote-control keys. The field comments mark the
 * scene index as for scene linkage and the key list as for non-scene linkage. There are only
 * accessors and no logic.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.ArrayList;
import java.util.List;

public class HardwareLinkageBean {

	/**
	 * Initialised empty, so getSceneObjs is non-null by default. setSceneObjs replaces it with the
	 * caller's list by reference.
	 */
	private List<SceneDevice> sceneObjs = new ArrayList<>();
	
	private int devicelinkageId;
	
	private String linkageValue;
	
	/**
	 * 主要用于场景联动设置
	 */
	private int sceneIndex;
	
	/**
	 * Starts at 0 unless a caller sets another type.
	 */
	private int linkageType = 0;

	/**
	 * 主要用于非场景联动设置
	 */
	private List<SceneRCKey> sceneRCKeys;
	
	public int getDevicelinkageId() {
		return devicelinkageId;
	}

	public void setDevicelinkageId(int devicelinkageId) {
		this.devicelinkageId = devicelinkageId;
	}

	public String getLinkageValue() {
		return linkageValue;
	}

	public void setLinkageValue(String linkageValue) {
		this.linkageValue = linkageValue;
	}

	public int getLinkageType() {
		return linkageType;
	}

	public void setLinkageType(int linkageType) {
		this.linkageType = linkageType;
	}

	public List<SceneDevice> getSceneObjs() {
		return sceneObjs;
	}

	public void setSceneObjs(List<SceneDevice> sceneObjs) {
		this.sceneObjs = sceneObjs;
	}

	public int getSceneIndex() {
		return sceneIndex;
	}

	public void setSceneIndex(int sceneIndex) {
		this.sceneIndex = sceneIndex;
	}

	/**
	 * sceneRCKeys has no initializer, unlike sceneObjs, so this returns null until setSceneRCKeys
	 * is called.
	 */
	public List<SceneRCKey> getSceneRCKeys() {
		return sceneRCKeys;
	}

	public void setSceneRCKeys(List<SceneRCKey> sceneRCKeys) {
		this.sceneRCKeys = sceneRCKeys;
	}

	
}
