/*
 * Plain holder for one device found by a LAN UDP broadcast, filled one field at a time by
 * DeviceHandler as it parses; the port stays the raw string text.
 */
package com.norvivex.smartpower.bean;

/**
 * 局域网内电箱UDP广播中的设备信息：MAC、IP、HTTP端口
 */
public class BoxDevice {

    private String mac;
    private String ip;
    private String port;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
