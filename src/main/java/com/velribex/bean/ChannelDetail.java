package com.velribex.bean;

/**
 * One open connection (channel) of a camera: the userId DeviceSDK returned, the camera id it was
 * opened for, and the last connection status reported for it (100 online, -100 just opened).
 */
public class ChannelDetail {

	private long userId;
	private String cameraId;
	private int status;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
