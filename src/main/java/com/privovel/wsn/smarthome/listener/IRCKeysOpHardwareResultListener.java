/*
 * Single-method callback that passes a BaseRCKeysOpHardwareResult after a key operation is run on
 * the hardware.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseRCKeysOpHardwareResult;

/**
 * 遥控器按键硬件操作结果（rcKeysOp）
 */
public interface IRCKeysOpHardwareResultListener {
    void rcKeysOpHardwareResultReceived(BaseRCKeysOpHardwareResult result);
}
