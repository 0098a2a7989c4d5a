/*
 * Declares three no-argument callbacks that an implementer receives as notifications.
 */
package com.privovel.wsn.smarthome.dialog;

/**
 * 设备改变的监听器
 */

public interface DeviceNotifiListener {
    void imageChange();
    void wrChange();
    void notifyDialog();
}
