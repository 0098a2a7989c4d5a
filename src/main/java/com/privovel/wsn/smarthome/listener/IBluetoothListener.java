/*
 * Single-method callback that passes each BaseBluetoothCommand received for a Bluetooth device.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseBluetoothCommand;

/**
 * 蓝牙设备消息（bluetoothCode）
 */
public interface IBluetoothListener {
    void bluetoothReceived(BaseBluetoothCommand command);
}
