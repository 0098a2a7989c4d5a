/*
 * Hardware linkage settings for one device in one home, extending BaseBean. It carries the linkage
 * kind, a value string, a scene index, the device, a linked device and a list of scene devices.
 * Fields for both linkage kinds sit side by side, and nothing here clears the ones that the chosen
 * linkageType leaves unused.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.wsn.smarthome.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备硬件联动
 */
public class DeviceHardwareLinkageBean extends BaseBean {
	private int homeId;
	private int deviceId;
	/**
	 * Plain int; values other than 0 and 1 are not rejected.
	 */
	private int linkageType;//0:设备联动 1:场景联动
	private String linkageValue;
	private int sceneIndex;
	private DeviceObj deviceObj;
	private DeviceObj deviceLinkageObj;//联动设备
	/**
	 * Empty by default; setSceneObjs may replace it with null.
	 */
	private List<DeviceObj> sceneObjs = new ArrayList<DeviceObj>();

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getLinkageType() {
		return linkageType;
	}

	public void setLinkageType(int linkageType) {
		this.linkageType = linkageType;
	}

	public String getLinkageValue() {
		return linkageValue;
	}

	public void setLinkageValue(String linkageValue) {
		this.linkageValue = linkageValue;
	}

	public int getSceneIndex() {
		return sceneIndex;
	}

	public void setSceneIndex(int sceneIndex) {
		this.sceneIndex = sceneIndex;
	}

	public DeviceObj getDeviceObj() {
		return deviceObj;
	}

	public void setDeviceObj(DeviceObj deviceObj) {
		this.deviceObj = deviceObj;
	}

	public DeviceObj getDeviceLinkageObj() {
		return deviceLinkageObj;
	}

	public void setDeviceLinkageObj(DeviceObj deviceLinkageObj) {
		this.deviceLinkageObj = deviceLinkageObj;
	}

	public List<DeviceObj> getSceneObjs() {
		return sceneObjs;
	}

	public void setSceneObjs(List<DeviceObj> sceneObjs) {
		this.sceneObjs = sceneObjs;
	}
}
