/*
 * Full-day recording switch state of a video device, kept as an int flag.
 */
package com.privovel.wsn.smarthome.bean;

/**
 * 萤石设备全天录像开关状态
 */
public class EZFulldayRecordSwitchStatus extends BaseBean {
	/**
	 * Only 1 is documented, as on; an unset field reads 0.
	 */
	private int enable;//1 开启

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}
}
