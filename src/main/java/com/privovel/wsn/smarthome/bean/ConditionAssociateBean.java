/*
 * Describes the parent side of a device link: the parent home's id and name, the parent device's
 * id and name, and an associate flag. It holds plain fields with getters and setters and no logic.
 */
package com.privovel.wsn.smarthome.bean;

public class ConditionAssociateBean extends BaseBean {
    /**
     * The ids are ints and default to 0, and the names default to null, until their setters run.
     */
    private int parentHomeId;
    private String parentHomeName;

    private int parentDeviceId;
    private String parentDeviceName;

    /**
     * A primitive boolean, so a freshly built bean reports false until setAssociate(true) is
     * called.
     */
    private boolean associate; // 从设备是否被关联

    public int getParentHomeId() {
        return parentHomeId;
    }

    public void setParentHomeId(int parentHomeId) {
        this.parentHomeId = parentHomeId;
    }

    public String getParentHomeName() {
        return parentHomeName;
    }

    public void setParentHomeName(String parentHomeName) {
        this.parentHomeName = parentHomeName;
    }

    public int getParentDeviceId() {
        return parentDeviceId;
    }

    public void setParentDeviceId(int parentDeviceId) {
        this.parentDeviceId = parentDeviceId;
    }

    public String getParentDeviceName() {
        return parentDeviceName;
    }

    public void setParentDeviceName(String parentDeviceName) {
        this.parentDeviceName = parentDeviceName;
    }

    public boolean isAssociate() {
        return associate;
    }

    public void setAssociate(boolean associate) {
        this.associate = associate;
    }
}
