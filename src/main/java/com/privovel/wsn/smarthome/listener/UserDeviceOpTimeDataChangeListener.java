/*
 * Callback contract that passes a changed DeviceOpTimeBean to whoever implements changed.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.bean.DeviceOpTimeBean;

/**
 * 用户设备操作时间数据改变
 */
public interface UserDeviceOpTimeDataChangeListener {
    void changed(DeviceOpTimeBean bean);
}
