/*
 * Holds one channel's settings and readings as a flat set of mutable fields, each with a
 * getter/setter pair, plus a selection flag. BoxPower reads addr and gatherAddr from these objects
 * to match and group power readings; there a gatherAddr of -1 marks an entry that heads its own
 * group. clone() gives a field-by-field copy. Every field is a primitive or a String, so the copy
 * shares no mutable state with the original.
 */
package com.norvivex.smartpower.bean;

import java.io.Serializable;

/**
 * Implements Cloneable so that super.clone() in clone() succeeds. Implements Serializable so
 * instances can go through Java serialization; every field type here is serializable.
 */
public class ChannelData implements Cloneable, Serializable{
    /**
     * BoxPower matches readings to channels by comparing this value with ==, so it serves as the
     * lookup key.
     */
    private long addr;
    private String mac;
    private int mainLine;
    private boolean validity;
    private String updateTime;
    private String title;
    private String specification;
    private boolean enableNetCtrl;
    private boolean oc;
    private float mxgg;
    private float mxgl;
    private boolean online;
    private float aT;
    private float aV;
    private float aA;
    private float aLd;
    private float aPF;
    private float aW;
    private float gT;
    private float gV;
    private float gA;
    private float gLd;
    private float gPF;
    private float gW;
    private float power;
    private String alarm;
    private String lineType;
    /**
     * Read by BoxPower.getSortPower. A value of -1 makes this channel start its own group keyed by
     * addr. Any other value joins the group headed by that addr, or forms a group of its own when
     * no such head exists.
     */
    private long gatherAddr;
    private boolean control;
    private boolean visibility;

    /**
     * The selection state starts false on each new instance and is copied unchanged by clone().
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    private boolean isCheck = false; // 设备是否被选取

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public float getMxgg() {
        return mxgg;
    }

    public void setMxgg(float mxgg) {
        this.mxgg = mxgg;
    }

    public float getgW() {
        return gW;
    }

    public void setgW(float gW) {
        this.gW = gW;
    }

    public long getAddr() {
        return addr;
    }

    public void setAddr(long addr) {
        this.addr = addr;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public float getaT() {
        return aT;
    }

    public void setaT(float aT) {
        this.aT = aT;
    }

    public float getaV() {
        return aV;
    }

    public void setaV(float aV) {
        this.aV = aV;
    }

    public float getaPF() {
        return aPF;
    }

    public void setaPF(float aPF) {
        this.aPF = aPF;
    }

    public float getaW() {
        return aW;
    }

    public void setaW(float aW) {
        this.aW = aW;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public boolean isOc() {
        return oc;
    }

    public void setOc(boolean oc) {
        this.oc = oc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getgPF() {
        return gPF;
    }

    public void setgPF(float gPF) {
        this.gPF = gPF;
    }

    public boolean isValidity() {
        return validity;
    }

    public void setValidity(boolean validity) {
        this.validity = validity;
    }

    public float getgT() {
        return gT;
    }

    public void setgT(float gT) {
        this.gT = gT;
    }

    public float getaA() {
        return aA;
    }

    public void setaA(float aA) {
        this.aA = aA;
    }

    public float getMxgl() {
        return mxgl;
    }

    public void setMxgl(float mxgl) {
        this.mxgl = mxgl;
    }

    public float getPower() {
        return power;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public float getgV() {
        return gV;
    }

    public void setgV(float gV) {
        this.gV = gV;
    }

    public float getaLd() {
        return aLd;
    }

    public void setaLd(float aLd) {
        this.aLd = aLd;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public float getgA() {
        return gA;
    }

    public void setgA(float gA) {
        this.gA = gA;
    }

    public int getMainLine() {
        return mainLine;
    }

    public void setMainLine(int mainLine) {
        this.mainLine = mainLine;
    }

    public boolean isEnableNetCtrl() {
        return enableNetCtrl;
    }

    public void setEnableNetCtrl(boolean enableNetCtrl) {
        this.enableNetCtrl = enableNetCtrl;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public float getgLd() {
        return gLd;
    }

    public void setgLd(float gLd) {
        this.gLd = gLd;
    }

    public long getGatherAddr() {
        return gatherAddr;
    }

    public void setGatherAddr(long gatherAddr) {
        this.gatherAddr = gatherAddr;
    }

    public boolean isControl() {
        return control;
    }

    public void setControl(boolean control) {
        this.control = control;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    /**
     * The covariant return type lets callers use the copy as a ChannelData without a cast.
     */
    @Override
    public ChannelData clone() {
        ChannelData n = null;
        try {
            // Object.clone copies every field value. With only primitives and Strings here,
            // calling setters on the copy never affects the original.
            n = (ChannelData)super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, and this
            // class does. On that path the method prints the trace and returns null.
            e.printStackTrace();
        }
        return n;
    }
}
