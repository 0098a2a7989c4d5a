/*
 * Plain holder for one scanned Wi-Fi network, filled through setters with no conversion between
 * fields.
 */
package com.norvivex.smartpower.bean;

/**
 * 扫描到的一个WiFi：SSID、BSSID、加密方式、信号强度（dBm）及信号等级（0~3）
 */
public class WIfiInformation {

    private String ssid;
    private String bssid;
    private String capabilities;
    /**
     * Raw signal strength in dBm as reported by the scan.
     */
    private int level;
    /**
     * Coarse bar level kept apart from level; the setters never derive one from the other, so
     * callers must keep the two consistent.
     */
    private int signalLevel;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }
}
