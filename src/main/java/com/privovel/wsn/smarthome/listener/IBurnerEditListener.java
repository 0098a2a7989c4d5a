/*
 * Callback that MessageHelper.burnerEditHandle invokes with each non-null BaseBurnerEdit it
 * receives.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseBurnerEdit;

/**
 * 灶具设备修改
 */
public interface IBurnerEditListener {
    void handleDeviceDetection(BaseBurnerEdit result);
}
