/*
 * Plain holder for a heartbeat command string and a device type string, with a getter and setter
 * for each and no checks on the values.
 */
package com.privovel.im.home;

public class HeartbeatBean {
    private String heartbeatCmd;
    private String deviceType;

    public String getHeartbeatCmd() {
        return heartbeatCmd;
    }

    public void setHeartbeatCmd(String heartbeatCmd) {
        this.heartbeatCmd = heartbeatCmd;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
