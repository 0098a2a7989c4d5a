/*
 * Wraps a list of HvacDevice entries. It starts empty, and the getter returns the stored list, so
 * callers may add to it or replace it through the setter.
 */
package com.privovel.wsn.smarthome.bean;

import com.privovel.wsn.smarthome.obj.HvacDevice;

import java.util.ArrayList;
import java.util.List;

public class HvacDevicesBean extends BaseBean {
    private List<HvacDevice> hvacDevices = new ArrayList<>();

    public List<HvacDevice> getHvacDevices() {
        return hvacDevices;
    }

    public void setHvacDevices(List<HvacDevice> hvacDevices) {
        this.hvacDevices = hvacDevices;
    }
}
