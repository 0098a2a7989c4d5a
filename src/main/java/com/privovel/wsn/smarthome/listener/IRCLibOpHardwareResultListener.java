/*
 * Callback that MessageHelper.rcLibOpHardwareResultHandle invokes with each non-null
 * BaseRCLibCommand result it receives.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseRCLibCommand;

/**
 * 操作遥控库遥控器的硬件处理结果通知
 */
public interface IRCLibOpHardwareResultListener {
    void rcLibOpHardwareResultReceived(BaseRCLibCommand result);
}
