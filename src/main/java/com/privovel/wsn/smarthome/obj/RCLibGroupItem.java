/*
 * Serializable code-library remote-control group on a device in a home: ids, name, template id, an
 * air-conditioner status, a bound camera and the group's keys. All fields but the key list start
 * as zero or null. The key list starts empty, and its getter returns that same list, so adding to
 * the returned list changes this item.
 */
package com.privovel.wsn.smarthome.obj;

import com.velribex.bean.WsnCameraBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 码库遥控器分组（模板）
 */
public class RCLibGroupItem implements Serializable {
	private int homeId;
	private int deviceId;
	private int groupId;
	private String groupName;
	private int tempId;//模板ID（49152 为空调）
	private DeviceAirStatus deviceAirStatus;//空调状态
	private WsnCameraBean cameraDeviceBean;//绑定的摄像头
	private List<RCLibKeyObj> rcLibKeyObjs = new ArrayList<RCLibKeyObj>();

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

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getTempId() {
		return tempId;
	}

	public void setTempId(int tempId) {
		this.tempId = tempId;
	}

	public DeviceAirStatus getDeviceAirStatus() {
		return deviceAirStatus;
	}

	public void setDeviceAirStatus(DeviceAirStatus deviceAirStatus) {
		this.deviceAirStatus = deviceAirStatus;
	}

	public WsnCameraBean getCameraDeviceBean() {
		return cameraDeviceBean;
	}

	public void setCameraDeviceBean(WsnCameraBean cameraDeviceBean) {
		this.cameraDeviceBean = cameraDeviceBean;
	}

	public List<RCLibKeyObj> getRcLibKeyObjs() {
		return rcLibKeyObjs;
	}

	public void setRcLibKeyObjs(List<RCLibKeyObj> rcLibKeyObjs) {
		// Passing null replaces the empty default, and later callers of getRcLibKeyObjs then get
		// null.
		this.rcLibKeyObjs = rcLibKeyObjs;
	}
}
