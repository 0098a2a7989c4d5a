/*
 * Carries one edit to a device's remote-control template: an editRC string, the keys involved as
 * RCKeyObj entries, key modifications, and one key group item. Group edits add grounpId,
 * grounpName and grounpNewName; backups travel in an RCGroupBackupBean, and template key
 * synchronisation travels in a TemplatekeySynchronizeBean. The reply reuses the same object
 * through result and message, and identity and timestamp come from BaseUserInfo.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.wsn.smarthome.bean.RCGroupBackupBean;
import com.privovel.wsn.smarthome.bean.TemplatekeySynchronizeBean;

import java.util.ArrayList;
import java.util.List;

public class BaseRCEdit extends BaseUserInfo {
    private String editRC;
    /**
     * Both lists start empty rather than null, so readers can iterate them without a check unless
     * a setter has replaced them.
     */
    private List<RCKeyObj> rcKeyObjs = new ArrayList<RCKeyObj>();
    private int deviceId;
    private int templateId;
    private boolean result;
    /**
     * A single group item that is null until set, unlike the two lists, which start empty.
     */
    private RCKeyGroupItem rcKeyGroupItem;
    private List<RCKeyModifyObj> rcKeyModifyObjs = new ArrayList<RCKeyModifyObj>();
    // editRemoteControler异常时的信息
    private String message;
    // 调整顺序操作,需要传递grounpId,grounpName
    private String grounpName;
    private int grounpId;
    // 备份遥控器分组的备份信息
    private RCGroupBackupBean rcGroupBackupBean;
    /**
     * Paired with grounpName and grounpId; it is stored as given, with no check that it differs
     * from grounpName.
     */
    private String grounpNewName;

    /**
     * Null until set; nothing in this class creates one.
     */
    private TemplatekeySynchronizeBean synchronizeBean;

    /**
     * Defaults to 1 rather than 0 when the sender never sets it, and setVersion overwrites it
     * without any range check.
     */
    private int version = 1;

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

    public String getEditRC() {
        return editRC;
    }

    public void setEditRC(String editRC) {
        this.editRC = editRC;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getGrounpNewName() {
        return grounpNewName;
    }

    public void setGrounpNewName(String grounpNewName) {
        this.grounpNewName = grounpNewName;
    }

    public String getGrounpName() {
        return grounpName;
    }

    public void setGrounpName(String grounpName) {
        this.grounpName = grounpName;
    }

    public int getGrounpId() {
        return grounpId;
    }

    public void setGrounpId(int grounpId) {
        this.grounpId = grounpId;
    }

    public RCGroupBackupBean getRcGroupBackupBean() {
        return rcGroupBackupBean;
    }

    public void setRcGroupBackupBean(RCGroupBackupBean rcGroupBackupBean) {
        this.rcGroupBackupBean = rcGroupBackupBean;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RCKeyGroupItem getRcKeyGroupItem() {
        return rcKeyGroupItem;
    }

    public void setRcKeyGroupItem(RCKeyGroupItem rcKeyGroupItem) {
        this.rcKeyGroupItem = rcKeyGroupItem;
    }

    public List<RCKeyModifyObj> getRcKeyModifyObjs() {
        return rcKeyModifyObjs;
    }

    public void setRcKeyModifyObjs(List<RCKeyModifyObj> rcKeyModifyObjs) {
        this.rcKeyModifyObjs = rcKeyModifyObjs;
    }

    public List<RCKeyObj> getRcKeyObjs() {
        return rcKeyObjs;
    }

    public void setRcKeyObjs(List<RCKeyObj> rcKeyObjs) {
        this.rcKeyObjs = rcKeyObjs;
    }

    public TemplatekeySynchronizeBean getSynchronizeBean() {
        return synchronizeBean;
    }

    public void setSynchronizeBean(TemplatekeySynchronizeBean synchronizeBean) {
        this.synchronizeBean = synchronizeBean;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
