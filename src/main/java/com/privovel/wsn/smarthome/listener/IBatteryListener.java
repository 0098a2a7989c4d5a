/*
 * Takes an untyped Object, so an implementer must check its runtime type before casting.
 */
package com.privovel.wsn.smarthome.listener;

/**
 * 电池消息（listBattery / 单个电量），由实现者判断类型
 */
public interface IBatteryListener {
    void doBatteryMsg(Object data);
}
