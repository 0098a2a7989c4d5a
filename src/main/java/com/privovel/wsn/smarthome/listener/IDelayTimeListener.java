/*
 * Single-method callback that passes each BaseDelayTimeCommand received for a device delay.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseDelayTimeCommand;

/**
 * 设备延时消息（delayTimeCode）
 */
public interface IDelayTimeListener {
    void delayTimeReceived(BaseDelayTimeCommand command);
}
