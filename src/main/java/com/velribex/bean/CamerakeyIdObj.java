package com.velribex.bean;

import java.io.Serializable;

/**
 * Camera id and owner account sent in userAuthorizeCameraInfo when saving a user's
 * camera authorisation.
 */
public class CamerakeyIdObj implements Serializable {

	private String cameraId;
	private String username;

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
