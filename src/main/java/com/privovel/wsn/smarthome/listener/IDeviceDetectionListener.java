/*
 * Callback that MessageHelper.deviceDetectionHandle invokes with each non-null
 * BaseDeviceDetectionCommand result it receives.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseDeviceDetectionCommand;

/**
 * 设备检测结果通知
 */
public interface IDeviceDetectionListener {
    public void handleDeviceDetection(BaseDeviceDetectionCommand result);
}
