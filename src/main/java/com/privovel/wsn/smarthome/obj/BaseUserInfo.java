/*
 * Base for the request classes that extend it: it records the home, the home's creator, the user
 * and the client type, and stamps the object with its creation time to meet TimeCommand. It is
 * Serializable, so every subclass is Serializable too.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

public class BaseUserInfo implements TimeCommand, Serializable {
    /**
     * Taken from the clock at construction and exposed only through the getter, so its value is
     * the time the object was built.
     */
    private long clientSendTime = System.currentTimeMillis();
    private int homeId;
    private String homeCreator;
    private String username;
    // gk_user,gk_sys_device_type表的id::1: from web , 2: from Android mobile, 3: from iOS
    private String sysDevice;// 1:后台;2:Android;3:IOS

    @Override
    public long getClientSendTime() {
        return clientSendTime;
    }

    public String getHomeCreator() {
        return homeCreator;
    }

    public void setHomeCreator(String homeCreator) {
        this.homeCreator = homeCreator;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getSysDevice() {
        return sysDevice;
    }

    public void setSysDevice(String sysDevice) {
        this.sysDevice = sysDevice;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
