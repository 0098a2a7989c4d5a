/*
 * Serializable grant of Bluetooth devices to one user, listing their device ids.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户蓝牙设备授权
 */
public class UserBlueDeviceAuthorizeBean implements Serializable {
	private String username;
	/**
	 * Holds boxed Integers, so a null element is possible; the list starts empty and duplicates
	 * are not removed.
	 */
	private List<Integer> blueDeviceIds = new ArrayList<Integer>();

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public List<Integer> getBlueDeviceIds() {
		return blueDeviceIds;
	}

	public void setBlueDeviceIds(List<Integer> blueDeviceIds) {
		this.blueDeviceIds = blueDeviceIds;
	}
}
