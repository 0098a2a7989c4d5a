/*
 * Wind and rain linkage result on top of BaseBean, holding the linked DeviceObj list.
 */
package com.privovel.wsn.smarthome.bean;

import com.privovel.wsn.smarthome.obj.DeviceObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 风雨联动返回
 */
public class WindRainLinkageBean extends BaseBean {
	/**
	 * Starts empty; the getter returns the live list.
	 */
	private List<DeviceObj> linkDevices = new ArrayList<DeviceObj>();

	public List<DeviceObj> getLinkDevices() {
		return linkDevices;
	}

	public void setLinkDevices(List<DeviceObj> linkDevices) {
		this.linkDevices = linkDevices;
	}
}
