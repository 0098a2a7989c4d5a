/*
 * Groups the DeviceAlarmNotice items of one weekday, which is identified by daySeq and labelled by
 * weekDescription. DeviceAlarmNoticeBean holds a list of these.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceAlarmNoticeDay implements Serializable {
    // 布防周期内天数对应
    private int daySeq;// 一周的第几天，1,周日，2,周一...7,周六
    /**
     * Set separately from daySeq, and nothing keeps the label and the number in step.
     */
    private String weekDescription;
    /**
     * Starts empty, so a day with no notices yields an empty list rather than null.
     */
    private List<DeviceAlarmNotice> deviceAlarmNotices = new ArrayList<>();

    public int getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(int daySeq) {
        this.daySeq = daySeq;
    }

    public String getWeekDescription() {
        return weekDescription;
    }

    public void setWeekDescription(String weekDescription) {
        this.weekDescription = weekDescription;
    }

    public List<DeviceAlarmNotice> getDeviceAlarmNotices() {
        return deviceAlarmNotices;
    }

    public void setDeviceAlarmNotices(List<DeviceAlarmNotice> deviceAlarmNotices) {
        this.deviceAlarmNotices = deviceAlarmNotices;
    }
}
