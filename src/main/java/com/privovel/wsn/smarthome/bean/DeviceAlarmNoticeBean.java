/*
 * Wraps a list of DeviceAlarmNoticeDay entries, each grouping the DeviceAlarmNotice items of one
 * weekday. The list starts empty, and the setter replaces it wholesale.
 */
package com.privovel.wsn.smarthome.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceAlarmNoticeBean extends BaseBean {
    private List<DeviceAlarmNoticeDay> deviceAlarmNoticeDays = new ArrayList<>();

    public List<DeviceAlarmNoticeDay> getDeviceAlarmNoticeDays() {
        return deviceAlarmNoticeDays;
    }

    public void setDeviceAlarmNoticeDays(List<DeviceAlarmNoticeDay> deviceAlarmNoticeDays) {
        this.deviceAlarmNoticeDays = deviceAlarmNoticeDays;
    }
}
