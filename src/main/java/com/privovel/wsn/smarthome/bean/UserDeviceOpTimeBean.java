/*
 * Serializable link from one user to the time windows in which that user may operate devices.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户设备操作时间段
 */
public class UserDeviceOpTimeBean implements Serializable {
	private String username;
	/**
	 * Starts empty; the getter returns the live list and the setter stores the given reference,
	 * which may be null.
	 */
	private List<DeviceOpTimeBean> deviceOpTimeBeans = new ArrayList<DeviceOpTimeBean>();

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public List<DeviceOpTimeBean> getDeviceOpTimeBeans() {
		return deviceOpTimeBeans;
	}

	public void setDeviceOpTimeBeans(List<DeviceOpTimeBean> deviceOpTimeBeans) {
		this.deviceOpTimeBeans = deviceOpTimeBeans;
	}
}
