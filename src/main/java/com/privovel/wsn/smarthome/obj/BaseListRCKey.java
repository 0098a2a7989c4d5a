/*
 * Holds the remote-control key groups of one device and template, plus a listRCKey string, on top
 * of BaseUserInfo. Its add and clear methods still work after setRcKeyGroupItems has set the list
 * to null.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.ArrayList;
import java.util.List;

public class BaseListRCKey extends BaseUserInfo {
    private List<RCKeyGroupItem> rcKeyGroupItems = new ArrayList<RCKeyGroupItem>();
    private String listRCKey;
    private int deviceId;
    private int templateId;

    public String getListRCKey() {
        return listRCKey;
    }

    public void setListRCKey(String listRCKey) {
        this.listRCKey = listRCKey;
    }

    public List<RCKeyGroupItem> getRcKeyGroupItems() {
        return rcKeyGroupItems;
    }

    public void setRcKeyGroupItems(List<RCKeyGroupItem> rcKeyGroupItems) {
        this.rcKeyGroupItems = rcKeyGroupItems;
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
     * Empties the existing list in place, so a caller still holding the list from
     * getRcKeyGroupItems sees it emptied too; a null list stays null.
     */
    public void clearRCKeyGroupItems() {
        if (rcKeyGroupItems != null) {
            rcKeyGroupItems.clear();
        }
    }

    /**
     * First recreates an empty list if the field was set to null, so adding never fails on a null
     * list.
     */
    public void addRCKeyGroupItem(RCKeyGroupItem rcKeyGroupItem) {
        if (rcKeyGroupItems == null) {
            rcKeyGroupItems = new ArrayList<RCKeyGroupItem>();
        }
        rcKeyGroupItems.add(rcKeyGroupItem);
    }

}
