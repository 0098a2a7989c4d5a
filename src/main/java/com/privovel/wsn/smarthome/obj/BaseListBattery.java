/*
 * Collects battery entries for one home as a list of DeviceBatteryObj, alongside a separate
 * listBattery string. It implements TimeCommand directly rather than through BaseUserInfo, so it
 * keeps its own send timestamp.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.ArrayList;
import java.util.List;

public class BaseListBattery implements TimeCommand {
    /**
     * Taken from the clock once, at construction; the class has no setter for it.
     */
    private long clientSendTime = System.currentTimeMillis();
    private List<DeviceBatteryObj> deviceBatterys = new ArrayList<DeviceBatteryObj>();
    private int homeId;
    private String listBattery;

    public List<DeviceBatteryObj> getDeviceBatterys() {
        return deviceBatterys;
    }

    public void setDeviceBatterys(List<DeviceBatteryObj> deviceBatterys) {
        this.deviceBatterys = deviceBatterys;
    }

    /**
     * Appends to whatever list is current, so after setDeviceBatterys(null) this throws
     * NullPointerException.
     */
    public void addDeviceBatteryObj(DeviceBatteryObj deviceBatteryObj) {
        this.deviceBatterys.add(deviceBatteryObj);
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getListBattery() {
        return listBattery;
    }

    public void setListBattery(String listBattery) {
        this.listBattery = listBattery;
    }

    public long getClientSendTime() {
        return clientSendTime;
    }
}
