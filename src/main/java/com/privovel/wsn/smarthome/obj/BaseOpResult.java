/*
 * Reports the outcome of one operation on a device as an opCode, a note and a reload flag. Unlike
 * the BaseUserInfo subclasses, it carries no timestamp or user identity.
 */
package com.privovel.wsn.smarthome.obj;

public class BaseOpResult {
    private boolean reload;
    private int deviceId;
    private int opCode;
    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getOpCode() {
        return opCode;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

}
