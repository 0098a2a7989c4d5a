/*
 * Timed-linkage result on top of BaseBean, holding a single list of DeviceTimeLinkageItem entries.
 */
package com.privovel.wsn.smarthome.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备定时联动返回
 */
public class DeviceTimeLinkageRetBean extends BaseBean {
	/**
	 * Empty, not null, when the result has no items; the setter replaces the list reference rather
	 * than copying it.
	 */
	private List<DeviceTimeLinkageItem> deviceTimeLinkageItems = new ArrayList<DeviceTimeLinkageItem>();

	public List<DeviceTimeLinkageItem> getDeviceTimeLinkageItems() {
		return deviceTimeLinkageItems;
	}

	public void setDeviceTimeLinkageItems(List<DeviceTimeLinkageItem> deviceTimeLinkageItems) {
		this.deviceTimeLinkageItems = deviceTimeLinkageItems;
	}
}
