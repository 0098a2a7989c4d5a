/*
 * Pairs a camera id with its display name for an ordered camera list. It implements Serializable,
 * so a list of these items can go through Java serialization as a whole.
 */
package com.velribex.bean;

import java.io.Serializable;

/**
 * One camera in the personal camera order list.
 */
public class CameraSortItem implements Serializable {

	private String cameraId;
	private String cameraName;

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
}
