/*
 * Infrared alarm working windows, reusing every field of DeviceAlarmNotice.
 */
package com.privovel.wsn.smarthome.bean;

/**
 * 红外报警器工作时间段，字段与设备报警通知时间段相同
 */
public class InfraredAlarmWK extends DeviceAlarmNotice {

	/**
	 * Narrows clone's return type; the cast succeeds only if the parent clone keeps this runtime
	 * class.
	 */
	@Override
	public InfraredAlarmWK clone() {
		return (InfraredAlarmWK) super.clone();
	}
}
