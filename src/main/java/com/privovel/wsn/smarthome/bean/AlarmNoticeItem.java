/*
 * Holds the settings of one alarm notice: a name, a numeric type, the chosen voice as both an
 * index and a name, and two on/off switches. It can be built empty and filled through setters, or
 * filled in one step through the six-argument constructor. It is Serializable and extends no other
 * bean.
 */
package com.privovel.wsn.smarthome.bean;

import java.io.Serializable;

public class AlarmNoticeItem implements Serializable {
    /**
     * Leaves the strings null, the ints 0 and both switches false.
     */
    public AlarmNoticeItem() {
    }

    /**
     * Each argument goes straight to the field of the same name, with no checks.
     */
    public AlarmNoticeItem(String alarmName, int alarmType, int alarmVoiceIndex, String alarmVoiceName, boolean isTurnOnAlarmNotice, boolean isTurnOnNoticeBounced) {
        this.alarmName = alarmName;
        this.alarmType = alarmType;
        this.alarmVoiceIndex = alarmVoiceIndex;
        this.alarmVoiceName = alarmVoiceName;
        this.isTurnOnAlarmNotice = isTurnOnAlarmNotice;
        this.isTurnOnNoticeBounced = isTurnOnNoticeBounced;
    }

    private String alarmName;
    private int alarmType;
    /**
     * alarmVoiceIndex and alarmVoiceName are stored separately, and setting one never updates the
     * other.
     */
    private int alarmVoiceIndex;
    private String alarmVoiceName;
    private boolean isTurnOnAlarmNotice;
    private boolean isTurnOnNoticeBounced;

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public boolean isTurnOnAlarmNotice() {
        return isTurnOnAlarmNotice;
    }

    /**
     * Because the field names start with "is", the accessors are isTurnOnAlarmNotice and
     * setTurnOnAlarmNotice. JavaBeans introspection therefore sees a property named
     * turnOnAlarmNotice, not isTurnOnAlarmNotice.
     */
    public void setTurnOnAlarmNotice(boolean turnOnAlarmNotice) {
        isTurnOnAlarmNotice = turnOnAlarmNotice;
    }

    public boolean isTurnOnNoticeBounced() {
        return isTurnOnNoticeBounced;
    }

    public void setTurnOnNoticeBounced(boolean turnOnNoticeBounced) {
        isTurnOnNoticeBounced = turnOnNoticeBounced;
    }

    public String getAlarmVoiceName() {
        return alarmVoiceName;
    }

    public void setAlarmVoiceName(String alarmVoiceName) {
        this.alarmVoiceName = alarmVoiceName;
    }

    public int getAlarmVoiceIndex() {
        return alarmVoiceIndex;
    }

    public void setAlarmVoiceIndex(int alarmVoiceIndex) {
        this.alarmVoiceIndex = alarmVoiceIndex;
    }
}
