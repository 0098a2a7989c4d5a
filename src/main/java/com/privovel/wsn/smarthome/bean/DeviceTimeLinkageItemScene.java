/*
 * Mirrors DeviceTimeLinkageItem with SceneDevice in place of DeviceObj in every list. It describes
 * one time-window linkage rule with a type code, start and end times of day, a sort order,
 * on/off/delayed device lists and nested linkageValues groups. The two classes share no code, so
 * each keeps its own copy of these fields and accessors.
 */
package com.privovel.wsn.smarthome.bean;

import com.privovel.wsn.smarthome.obj.SceneDevice;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

public class DeviceTimeLinkageItemScene {
    private int linkageType;
    /**
     * A list of lists, in which each inner list is one group of SceneDevice. It starts as an empty
     * outer list, not null.
     */
    private List<List<SceneDevice>> linkageValues = new ArrayList<>();
    private Time startTime;
    private Time endTime;
    /**
     * The int fields linkageType, sort, autoOffTime and delayTime read 0 until set. Nothing checks
     * their ranges or that startTime comes before endTime.
     */
    private int sort;

    /**
     * openDevices and closeDevices have no initializer, so their getters return null until set,
     * unlike linkageValues and delayDevices.
     */
    private List<SceneDevice> openDevices;
    private List<SceneDevice> closeDevices;
    private int autoOffTime;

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

    public List<List<SceneDevice>> getLinkageValues() {
        return linkageValues;
    }

    public void setLinkageValues(List<List<SceneDevice>> linkageValues) {
        this.linkageValues = linkageValues;
    }

    public int getLinkageType() {
        return linkageType;
    }

    public void setLinkageType(int linkageType) {
        this.linkageType = linkageType;
    }

    public List<SceneDevice> getOpenDevices() {
        return openDevices;
    }

    public void setOpenDevices(List<SceneDevice> openDevices) {
        this.openDevices = openDevices;
    }

    public List<SceneDevice> getCloseDevices() {
        return closeDevices;
    }

    public void setCloseDevices(List<SceneDevice> closeDevices) {
        this.closeDevices = closeDevices;
    }

    public int getAutoOffTime() {
        return autoOffTime;
    }

    public void setAutoOffTime(int autoOffTime) {
        this.autoOffTime = autoOffTime;
    }

    /**
     * Declared below the other accessors but part of the same rule. delayDevices starts empty.
     */
    private int delayTime;
    private List<SceneDevice> delayDevices = new ArrayList<>();

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public List<SceneDevice> getDelayDevices() {
        return delayDevices;
    }

    public void setDelayDevices(List<SceneDevice> delayDevices) {
        this.delayDevices = delayDevices;
    }
}
