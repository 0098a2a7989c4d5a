/*
 * Request body listing the space groups to save; unlike the result beans it does not extend
 * BaseBean, and its list starts empty.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存个人空间分组
 */
public class SavePersonalSpaceGroupBean {
	private List<SaveSpaceGroupItem> spaceGroupItems = new ArrayList<SaveSpaceGroupItem>();

	public List<SaveSpaceGroupItem> getSpaceGroupItems() {
		return spaceGroupItems;
	}

	public void setSpaceGroupItems(List<SaveSpaceGroupItem> spaceGroupItems) {
		this.spaceGroupItems = spaceGroupItems;
	}
}
