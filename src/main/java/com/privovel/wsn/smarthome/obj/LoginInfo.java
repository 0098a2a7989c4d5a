/*
 * Serializable holder of a single int device type, accessed through one getter and one setter.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
    private int deviceType;
}
