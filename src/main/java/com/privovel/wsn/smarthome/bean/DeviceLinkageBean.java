/*
 * Linkage result built on BaseBean: one list of devices to open, one of devices to close, and a
 * list of DeviceLinkageTime windows.
 */
package com.privovel.wsn.smarthome.bean;

import com.privovel.wsn.smarthome.obj.DeviceObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备联动返回
 */
public class DeviceLinkageBean extends BaseBean {
	/**
	 * All three lists start empty and stay non-null unless a setter is passed null; the getters
	 * hand out the live lists, so callers can add to them directly.
	 */
	private List<DeviceObj> openDevices = new ArrayList<DeviceObj>();
	private List<DeviceObj> closeDevices = new ArrayList<DeviceObj>();
	private List<DeviceLinkageTime> deviceLinkageTimes = new ArrayList<DeviceLinkageTime>();

	public List<DeviceObj> getOpenDevices() {
		return openDevices;
	}

	public void setOpenDevices(List<DeviceObj> openDevices) {
		this.openDevices = openDevices;
	}

	public List<DeviceObj> getCloseDevices() {
		return closeDevices;
	}

	public void setCloseDevices(List<DeviceObj> closeDevices) {
		this.closeDevices = closeDevices;
	}

	public List<DeviceLinkageTime> getDeviceLinkageTimes() {
		return deviceLinkageTimes;
	}

	public void setDeviceLinkageTimes(List<DeviceLinkageTime> deviceLinkageTimes) {
		this.deviceLinkageTimes = deviceLinkageTimes;
	}
}
