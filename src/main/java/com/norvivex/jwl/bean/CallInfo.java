/*
 * Carries one incoming call as plain fields. It is Serializable so that CallReceiver can put it in
 * an Intent extra, and fastjson fills it by matching JSON keys to the setter names.
 */
package com.norvivex.jwl.bean;

import java.io.Serializable;

/**
 * 锁的一次来电(门铃或报警)，由推送带来
 */
public class CallInfo implements Serializable {
    /** 来电id */
    private String incallId;
    /** 设备id */
    private String deviceId;
    /** 设备名 */
    private String deviceName;
    /** 锁的序列号，视频通道按它找锁 */
    private String serial;
    /** 视频中转服务器地址 */
    private String serverIp;
    /** 1 报警，其他为门铃 */
    private int incallType;
    /** 本人是否为这把锁的管理员 */
    private boolean deviceManager;

    public String getIncallId() {
        return incallId;
    }

    public void setIncallId(String incallId) {
        this.incallId = incallId;
    }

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

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * Only 1 means an alarm; 0, which is the default when the JSON lacks the key, counts as a
     * doorbell.
     */
    public int getIncallType() {
        return incallType;
    }

    public void setIncallType(int incallType) {
        this.incallType = incallType;
    }

    public boolean isDeviceManager() {
        return deviceManager;
    }

    public void setDeviceManager(boolean deviceManager) {
        this.deviceManager = deviceManager;
    }
}
