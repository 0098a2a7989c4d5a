/*
 * Holds a flat list of DeviceObj entries plus a listDevice string, on top of the identity and
 * timestamp from BaseUserInfo.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.ArrayList;
import java.util.List;

public class BaseListDevice extends BaseUserInfo {
    private List<DeviceObj> devices = new ArrayList<DeviceObj>();
    private String listDevice;

    public List<DeviceObj> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceObj> devices) {
        this.devices = devices;
    }

    /**
     * Appends to whatever list is current, so after setDevices(null) this throws
     * NullPointerException.
     */
    public void addDevice(DeviceObj device) {
        this.devices.add(device);
    }

    public String getListDevice() {
        return listDevice;
    }

    public void setListDevice(String listDevice) {
        this.listDevice = listDevice;
    }
}
