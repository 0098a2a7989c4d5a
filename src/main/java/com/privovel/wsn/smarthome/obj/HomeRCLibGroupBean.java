/*
 * Wraps a list of RCLibGroupItem entries in a BaseBean subclass. The list starts empty, and the
 * accessors hand it out and replace it by reference.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.wsn.smarthome.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class HomeRCLibGroupBean extends BaseBean{

	private List<RCLibGroupItem> rcLibGroupItems = new ArrayList<>();

	public List<RCLibGroupItem> getRcLibGroupItems() {
		return rcLibGroupItems;
	}

	public void setRcLibGroupItems(List<RCLibGroupItem> rcLibGroupItems) {
		this.rcLibGroupItems = rcLibGroupItems;
	}
	
}
