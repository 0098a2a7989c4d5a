/*
 * Holds an HVAC request together with its outcome: a target given as hvacCode and deviceId, a list
 * of item commands, a result flag with a message, a device list, and send and receive debug
 * strings. returnType, which defaults to 0, marks which of the two reply kinds named in its
 * comment the object carries. Home and user identity and the send timestamp come from
 * BaseUserInfo, and no member checks its input.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.ArrayList;
import java.util.List;

public class BaseHVACCommand extends BaseUserInfo {
    private String hvacCode;
    // 操作HVAC的设备Id,区分多个HVAC设备
    private int deviceId;
    private boolean result;
    private String message;
    /**
     * Starts as an empty list, so callers can read it without a null check, but setHvacItemCmds
     * can still replace it with null.
     */
    private List<HvacItemCmd> hvacItemCmds = new ArrayList<HvacItemCmd>();

    // 返回类型: 0:受控操作指令,1:查询设备列表
    private int returnType = 0;
    private List<HvacDevice> hvacDevices = new ArrayList<HvacDevice>();
    // cmdSend发送命令调试
    private String cmdSendDebug;
    /**
     * Received-side counterpart of cmdSendDebug; like it, it is only stored and returned here.
     */
    private String cmdReceiveDebug;

    public String getHvacCode() {
        return hvacCode;
    }

    public void setHvacCode(String hvacCode) {
        this.hvacCode = hvacCode;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<HvacItemCmd> getHvacItemCmds() {
        return hvacItemCmds;
    }

    public void setHvacItemCmds(List<HvacItemCmd> hvacItemCmds) {
        this.hvacItemCmds = hvacItemCmds;
    }

    public List<HvacDevice> getHvacDevices() {
        return hvacDevices;
    }

    public void setHvacDevices(List<HvacDevice> hvacDevices) {
        this.hvacDevices = hvacDevices;
    }

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public String getCmdSendDebug() {
        return cmdSendDebug;
    }

    public void setCmdSendDebug(String cmdSendDebug) {
        this.cmdSendDebug = cmdSendDebug;
    }

    public String getCmdReceiveDebug() {
        return cmdReceiveDebug;
    }

    public void setCmdReceiveDebug(String cmdReceiveDebug) {
        this.cmdReceiveDebug = cmdReceiveDebug;
    }
}
