/*
 * Single-method callback that passes a BaseDeviceEdit result once a device edit is answered.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;

/**
 * 设备编辑结果（editDevice）
 */
public interface IBaseDeviceEditListener {
    void deviceEditReceived(BaseDeviceEdit data);
}
