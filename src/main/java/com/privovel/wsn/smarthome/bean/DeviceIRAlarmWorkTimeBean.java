/*
 * The top of a two-level schedule: a list of DeviceIRAlarmWKDay, each holding that day's
 * InfraredAlarmWK entries. The list starts empty, and the getter returns it directly.
 */
package com.privovel.wsn.smarthome.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceIRAlarmWorkTimeBean extends BaseBean {
    private List<DeviceIRAlarmWKDay> deviceIRAlarmWKDays = new ArrayList<>();

    public List<DeviceIRAlarmWKDay> getDeviceIRAlarmWKDays() {
        return deviceIRAlarmWKDays;
    }

    public void setDeviceIRAlarmWKDays(List<DeviceIRAlarmWKDay> deviceIRAlarmWKDays) {
        this.deviceIRAlarmWKDays = deviceIRAlarmWKDays;
    }
}
