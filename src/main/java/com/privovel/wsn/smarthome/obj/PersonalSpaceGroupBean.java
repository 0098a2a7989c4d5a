/*
 * Result bean, a BaseBean, holding the personal space groups; the list starts empty and its getter
 * hands back the list held here.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.wsn.smarthome.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间分组返回
 */
public class PersonalSpaceGroupBean extends BaseBean {
	private List<SpaceGroupItem> spaceGroupItems = new ArrayList<SpaceGroupItem>();

	public List<SpaceGroupItem> getSpaceGroupItems() {
		return spaceGroupItems;
	}

	public void setSpaceGroupItems(List<SpaceGroupItem> spaceGroupItems) {
		this.spaceGroupItems = spaceGroupItems;
	}
}
