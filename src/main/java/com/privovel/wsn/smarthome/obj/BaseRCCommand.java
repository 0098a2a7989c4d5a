/*
 * Describes a remote-control command for a device: the device, template, code, timeout and the set
 * of keys to send, plus a result flag. Wristband voice-control requests also fill groupId or
 * deviceType, and singleTest selects a direct run of rcKeys. A WsnDeviceRCStatusBean can travel
 * along as debug state.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.wsn.smarthome.bean.WsnDeviceRCStatusBean;

import java.util.HashSet;
import java.util.Set;

public class BaseRCCommand extends BaseUserInfo {
    private boolean result;
    private int deviceId;
    private String rcCode;
    private int templateId;
    /**
     * The unit is not fixed here; the value is stored as given and defaults to 0.
     */
    private int timeout;
    /**
     * A HashSet, so keys that RCKeyObj's equals and hashCode treat as equal are stored once, and
     * iteration order need not match the order they were added.
     */
    private Set<RCKeyObj> rcKeys = new HashSet<RCKeyObj>();

    // 手环声控需要的参数
    private int groupId;// 按照设备所在的组查找需要的templateId
    private int deviceType;// 按照设备的deviceType查找需要templateId
    private boolean singleTest;// true:手环单步测试执行rcKeys集合中的键值信息
    // 设备调试信息
    private WsnDeviceRCStatusBean deviceRCStatusBean;

    private boolean mainPage;
    private int sort;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getRcCode() {
        return rcCode;
    }

    public void setRcCode(String rcCode) {
        this.rcCode = rcCode;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    /**
     * Returns the same field as isResult, so either accessor name reads the one flag.
     */
    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public Set<RCKeyObj> getRcKeys() {
        return rcKeys;
    }

    public void setRcKeys(Set<RCKeyObj> rcKeys) {
        this.rcKeys = rcKeys;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isSingleTest() {
        return singleTest;
    }

    public void setSingleTest(boolean singleTest) {
        this.singleTest = singleTest;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public WsnDeviceRCStatusBean getDeviceRCStatusBean() {
        return deviceRCStatusBean;
    }

    public void setDeviceRCStatusBean(WsnDeviceRCStatusBean deviceRCStatusBean) {
        this.deviceRCStatusBean = deviceRCStatusBean;
    }

    public boolean isResult() {
        return result;
    }

    public boolean isMainPage() {
        return mainPage;
    }

    public void setMainPage(boolean mainPage) {
        this.mainPage = mainPage;
    }
}
