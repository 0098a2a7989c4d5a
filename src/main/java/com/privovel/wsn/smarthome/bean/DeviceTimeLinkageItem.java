/*
 * Describes one time-based linkage rule: a type code, a window from startTime to endTime, a sort
 * order, and device lists for switching on, switching off and delayed action. It also holds nested
 * linkageValues groups. The times are java.sql.Time values, meant for a time of day. It is plain
 * data and checks neither that startTime precedes endTime nor that the lists agree with each
 * other.
 */
package com.privovel.wsn.smarthome.bean;

import com.privovel.wsn.smarthome.obj.DeviceObj;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

public class DeviceTimeLinkageItem {
    private int linkageType;
    /**
     * A list of lists, in which each inner list is one group of DeviceObj. It starts as an empty
     * outer list.
     */
    private List<List<DeviceObj>> linkageValues = new ArrayList<>();
    private Time startTime;
    private Time endTime;
    /**
     * The int fields linkageType, sort, autoOffTime and delayTime all read 0 until they are set.
     */
    private int sort;

    /**
     * openDevices and closeDevices have no initializer and stay null until set, while
     * linkageValues and delayDevices start empty. Callers must null-check the first two.
     */
    private List<DeviceObj> openDevices; //开
    private List<DeviceObj> closeDevices; //关
    private int autoOffTime; // 自动关

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    public Time getEndTime() {
        return endTime;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
    }

    public int getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(int linkageType) {
        this.linkageType = linkageType;
    }

    public List<List<DeviceObj>> getLinkageValues() {
        return linkageValues;
    }

    public void setLinkageValues(List<List<DeviceObj>> linkageValues) {
        this.linkageValues = linkageValues;
    }

    public List<DeviceObj> getOpenDevices() {
        return openDevices;
    }

    public void setOpenDevices(List<DeviceObj> openDevices) {
        this.openDevices = openDevices;
    }

    public List<DeviceObj> getCloseDevices() {
        return closeDevices;
    }

    public void setCloseDevices(List<DeviceObj> closeDevices) {
        this.closeDevices = closeDevices;
    }

    public int getAutoOffTime() {
        return autoOffTime;
    }

    public void setAutoOffTime(int autoOffTime) {
        this.autoOffTime = autoOffTime;
    }

    /**
     * Declared after the other accessors but part of the same rule. delayDevices starts empty, so
     * it is never null unless set to null.
     */
    private int delayTime;
    private List<DeviceObj> delayDevices = new ArrayList<>();

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public List<DeviceObj> getDelayDevices() {
        return delayDevices;
    }

    public void setDelayDevices(List<DeviceObj> delayDevices) {
        this.delayDevices = delayDevices;
    }
}
