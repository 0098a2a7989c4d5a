/*
 * Result bean, a BaseBean, holding a list of space-group items for Bluetooth devices; the list
 * starts empty and its getter returns that same list.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.wsn.smarthome.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人蓝牙设备分组返回
 */
public class PersonalBlueGroupBean extends BaseBean {
	private List<SpaceGroupItem> blueGroupItems = new ArrayList<SpaceGroupItem>();

	public List<SpaceGroupItem> getBlueGroupItems() {
		return blueGroupItems;
	}

	public void setBlueGroupItems(List<SpaceGroupItem> blueGroupItems) {
		this.blueGroupItems = blueGroupItems;
	}
}
