/*
 * Holds one lock-opening log record as plain mutable fields, each with a getter and setter and no
 * checks. Times, names and ids are kept as strings, and the opening type is an int. A fresh
 * instance has openLockType 0 and every other field null until it is set.
 */
package com.norvivex.jwl.bean;

import java.util.List;

public class OpenLogBean {
    private String openLockTime;
    private String userName;
    private String deviceSN;
    private String incallId;
    private String logId;
    private String deviceName;
    private int openLockType;
    /**
     * The setter stores the caller's list reference and the getter returns that same list, so a
     * change made through either side shows in both.
     */
    private List<String> openImage;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getOpenLockTime() {
        return openLockTime;
    }

    public void setOpenLockTime(String openLockTime) {
        this.openLockTime = openLockTime;
    }

    public int getOpenLockType() {
        return openLockType;
    }

    public void setOpenLockType(int openLockType) {
        this.openLockType = openLockType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIncallId() {
        return incallId;
    }

    public void setIncallId(String incallId) {
        this.incallId = incallId;
    }

    public List<String> getOpenImage() {
        return openImage;
    }

    public void setOpenImage(List<String> openImage) {
        this.openImage = openImage;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }
}
