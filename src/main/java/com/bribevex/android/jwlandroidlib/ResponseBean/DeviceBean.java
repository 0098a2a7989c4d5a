/*
 * Plain serializable holder for one lock's fields, with a getter and setter per field and no
 * logic; device list and device detail entries each nest one as their device.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;

/**
 * 设备列表和设备详情中的锁信息
 */
public class DeviceBean implements Serializable {
    /** 设备id */
    private String deviceId;
    /** 设备名 */
    private String deviceName;
    /** 序列号 */
    private String serialNumber;
    /** 锁连接的wifi */
    private String wifiSSID;
    /** 固件版本 */
    private String version;
    /** 门铃状态，7为开启，8为关闭 */
    private int status;
    /** 电量 */
    private String batteryPower;
    /** 型号名，如 W300 */
    private String productName;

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

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * An unset status stays at the int default 0, which is neither doorbell state, so test for 7
     * and 8 explicitly rather than treating every other value as one of them.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The battery level is a String, so it needs parsing before any numeric comparison, and it is
     * null when unset.
     */
    public String getBatteryPower() {
        return batteryPower;
    }

    public void setBatteryPower(String batteryPower) {
        this.batteryPower = batteryPower;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
