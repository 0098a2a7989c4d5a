package com.velribex.bean;

import java.io.Serializable;

/**
 * A camera kept in the app's own preference list (SharePreferenceUtil): id, name,
 * login user and password, and an option flag (1 for entries added by the app).
 */
public class CameraDevice implements Serializable {

	private String cameraId;
	private String cameraName;
	private String cameraUser;
	private String cameraPwd;
	private int cameraOption;

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public String getCameraUser() {
		return cameraUser;
	}

	public void setCameraUser(String cameraUser) {
		this.cameraUser = cameraUser;
	}

	public String getCameraPwd() {
		return cameraPwd;
	}

	public void setCameraPwd(String cameraPwd) {
		this.cameraPwd = cameraPwd;
	}

	public int getCameraOption() {
		return cameraOption;
	}

	public void setCameraOption(int cameraOption) {
		this.cameraOption = cameraOption;
	}
}
