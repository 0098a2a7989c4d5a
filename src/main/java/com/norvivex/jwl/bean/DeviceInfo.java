/*
 * Serializable holder, with no logic, for the lock details shown on one screen, so an instance can
 * be passed whole as an Intent extra, for example through ActivityIntent.intentSeria.
 */
package com.norvivex.jwl.bean;

import java.io.Serializable;

/**
 * 设备详情界面显示的锁信息
 */
public class DeviceInfo implements Serializable {
    /** 设备id */
    private String deviceId;
    /** 设备名 */
    private String deviceName;
    /** 序列号 */
    private String deciceNumber;
    /** 锁连接的wifi */
    private String deviceSSID;
    /** 管理员名字 */
    private String userName;
    /** 固件版本 */
    private String version;
    /** 门铃状态，7为开启 */
    private int deviceStatues;
    /** 用户类型，2 为普通用户 */
    private String deviceUserType;
    /** 是否最新版本 */
    private boolean lastVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeciceNumber() {
        return deciceNumber;
    }

    public void setDeciceNumber(String deciceNumber) {
        this.deciceNumber = deciceNumber;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Defaults to 0 when never set, which is not the enabled value 7.
     */
    public int getDeviceStatues() {
        return deviceStatues;
    }

    public void setDeviceStatues(int deviceStatues) {
        this.deviceStatues = deviceStatues;
    }

    /**
     * The user type is held as a String, so a check for an ordinary user has to compare text
     * rather than the number 2.
     */
    public String getDeviceUserType() {
        return deviceUserType;
    }

    public void setDeviceUserType(String deviceUserType) {
        this.deviceUserType = deviceUserType;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(boolean lastVersion) {
        this.lastVersion = lastVersion;
    }
}
