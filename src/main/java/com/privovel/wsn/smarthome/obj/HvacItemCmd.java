/*
 * Serializable command record holding a gateway string, a function code, a control value, a device
 * count, a device address, and a rename string. It has no logic beyond its two constructors and
 * plain accessors.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;

public class HvacItemCmd implements Serializable{
    private String gateway;
    private int functionCode;
    private int controlValue;
    private int deviceCount;
    private String deviceAddr;
    private String rename;

    /**
     * Leaves every int at 0 and every string null, so the object can be filled field by field
     * through the setters.
     */
    public HvacItemCmd(){
    }

    /**
     * Sets five of the six fields. rename stays null until setRename is called. The three int
     * parameters sit next to each other, so passing them in the wrong order still compiles.
     */
    public HvacItemCmd(String gateway,int functionCode,int controlValue ,int deviceCount,String deviceAddr){
        this.gateway = gateway;
        this.functionCode = functionCode;
        this.controlValue = controlValue;
        this.deviceCount = deviceCount;
        this.deviceAddr = deviceAddr;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public int getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(int functionCode) {
        this.functionCode = functionCode;
    }

    public int getControlValue() {
        return controlValue;
    }

    public void setControlValue(int controlValue) {
        this.controlValue = controlValue;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public String getRename() {
        return rename;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }
}
