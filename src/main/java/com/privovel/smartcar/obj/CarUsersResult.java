/*
 * Adds the account list to the common result fields; a fresh instance gives an empty list, not
 * null, until the setter replaces it.
 */
package com.privovel.smartcar.obj;

import com.privovel.wsn.smarthome.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车卫士设备账号列表返回
 */
public class CarUsersResult extends BaseBean {
	private List<UserCarDevice> userCarDevices = new ArrayList<UserCarDevice>();

	public List<UserCarDevice> getUserCarDevices() {
		return userCarDevices;
	}

	public void setUserCarDevices(List<UserCarDevice> userCarDevices) {
		this.userCarDevices = userCarDevices;
	}
}
