/*
 * Groups the InfraredAlarmWK entries of one weekday. DeviceIRAlarmWorkTimeBean holds a list of
 * these, one level above.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceIRAlarmWKDay implements Serializable {
    /**
     * Uses the same numbering as java.util.Calendar's DAY_OF_WEEK, so 4 means Wednesday.
     */
    private int daySeq;// 一周的第几天，1,周日，2,周一...7,周六
    private String weekDescription;
    /**
     * Starts empty rather than null, and the getter returns this list itself.
     */
    private List<InfraredAlarmWK> infraredAlarmWKs = new ArrayList<>();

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

    public List<InfraredAlarmWK> getInfraredAlarmWKs() {
        return infraredAlarmWKs;
    }

    public void setInfraredAlarmWKs(List<InfraredAlarmWK> infraredAlarmWKs) {
        this.infraredAlarmWKs = infraredAlarmWKs;
    }
}
