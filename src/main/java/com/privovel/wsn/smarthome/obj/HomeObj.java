/*
 * Serializable description of one home: its ID and name, the creating user's name, and an
 * associated camera's ID and name.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

/**
 * 家庭
 */
public class HomeObj implements Serializable {
	private int homeId;
	private String homeName;
	private String username;//家庭创建者
	/**
	 * cameraId is a String while homeId is an int; both camera fields stay null until set.
	 */
	private String cameraId;
	private String cameraname;

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getCameraname() {
		return cameraname;
	}

	public void setCameraname(String cameraname) {
		this.cameraname = cameraname;
	}
}
