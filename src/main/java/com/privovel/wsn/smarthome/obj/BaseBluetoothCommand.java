/*
 * Bluetooth device message pairing a code string with the DeviceObj it concerns; both stay null
 * until set.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * 蓝牙设备消息（bluetoothCode）
 */
public class BaseBluetoothCommand {
	private String bluetoothCode;
	private DeviceObj deviceObj;

	public String getBluetoothCode() {
		return bluetoothCode;
	}

	public void setBluetoothCode(String bluetoothCode) {
		this.bluetoothCode = bluetoothCode;
	}

	public DeviceObj getDeviceObj() {
		return deviceObj;
	}

	public void setDeviceObj(DeviceObj deviceObj) {
		this.deviceObj = deviceObj;
	}
}
