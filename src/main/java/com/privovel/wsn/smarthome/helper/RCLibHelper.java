/*
 * Builds remote-control library commands for one device of the current home. Template edits (add,
 * rename, delete) go out as BaseRCLibEdit. Study, normal, execute, test and key-save go out as
 * BaseRCLibCommand. Every method takes the device id from the DeviceObj and the home id, username
 * and creator from the shared MinaHelper, plus device info from MobileUtil. It then hands the
 * object to sendHomeCmd. A null DeviceObj throws NullPointerException at getDeviceId before
 * anything is built or sent.
 */
package com.privovel.wsn.smarthome.helper;

import com.privovel.app.PrivovelApp;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.obj.BaseRCLibCommand;
import com.privovel.wsn.smarthome.obj.BaseRCLibEdit;
import com.privovel.wsn.smarthome.obj.DeviceAirStatus;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCLibGroupItem;
import com.privovel.wsn.smarthome.obj.RCLibKeyObj;
import com.privovel.wsn.smarthome.util.MobileUtil;

import java.util.LinkedHashSet;
import java.util.List;

public class RCLibHelper {

    /**
     * Adds a template as a group: no group id is set, and groupName is sent as both the old and
     * the new name. The key list and air status go not on the edit itself but on a nested
     * RCLibGroupItem.
     */
    public static void addRCLibGroupTemplate(DeviceObj devObj, int templateId, String groupName, List<RCLibKeyObj> rcLibKeyObjs, DeviceAirStatus deviceAirStatus) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        int homeId = mina.getHomeId();
        int deviceId = devObj.getDeviceId();
        BaseRCLibEdit baseRCLibEdit = new BaseRCLibEdit();
        baseRCLibEdit.setEditLibRC(OpDeviceEnum.OP_RC_TEMPLATE_ADD.name());
        baseRCLibEdit.setDeviceId(deviceId);
        baseRCLibEdit.setTemplateId(templateId);
        baseRCLibEdit.setGroupName(groupName);
        baseRCLibEdit.setGroupNewName(groupName);

        // The nested item repeats the home, device and template ids already set on the outer edit,
        // so it carries them on its own.
        RCLibGroupItem rcLibGroupItem = new RCLibGroupItem();
        rcLibGroupItem.setHomeId(homeId);
        rcLibGroupItem.setDeviceId(deviceId);
        rcLibGroupItem.setTempId(templateId);
        rcLibGroupItem.setRcLibKeyObjs(rcLibKeyObjs);
        rcLibGroupItem.setDeviceAirStatus(deviceAirStatus);

        baseRCLibEdit.setRcLibGroupItem(rcLibGroupItem);

        baseRCLibEdit.setUsername(mina.getUsername());
        baseRCLibEdit.setHomeCreator(mina.getCreator());
        baseRCLibEdit.setHomeId(homeId);
        baseRCLibEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(baseRCLibEdit);

    }

    /**
     * Identifies the group by groupId and sends both the current and the new name; no template id,
     * keys or air status are set.
     */
    public static void renameRCLibGroupTemplate(DeviceObj devObj, int groupId, String groupName, String newGroupName) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        int homeId = mina.getHomeId();
        int deviceId = devObj.getDeviceId();
        BaseRCLibEdit baseRCLibEdit = new BaseRCLibEdit();
        baseRCLibEdit.setEditLibRC(OpDeviceEnum.OP_RC_TEMPLATE_RENAME.name());
        baseRCLibEdit.setDeviceId(deviceId);
        baseRCLibEdit.setGroupId(groupId);
        baseRCLibEdit.setGroupName(groupName);
        baseRCLibEdit.setGroupNewName(newGroupName);
        baseRCLibEdit.setUsername(mina.getUsername());
        baseRCLibEdit.setHomeCreator(mina.getCreator());
        baseRCLibEdit.setHomeId(homeId);
        baseRCLibEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(baseRCLibEdit);
    }

    /**
     * Deletion sends only the device and groupId besides the user fields; names and keys stay
     * unset.
     */
    public static void deleteRCLibGroupTemplate(DeviceObj devObj, int groupId) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        int homeId = mina.getHomeId();
        int deviceId = devObj.getDeviceId();
        BaseRCLibEdit baseRCLibEdit = new BaseRCLibEdit();
        baseRCLibEdit.setEditLibRC(OpDeviceEnum.OP_RC_TEMPLATE_DELETE.name());
        baseRCLibEdit.setDeviceId(deviceId);
        baseRCLibEdit.setGroupId(groupId);
        baseRCLibEdit.setUsername(mina.getUsername());
        baseRCLibEdit.setHomeCreator(mina.getCreator());
        baseRCLibEdit.setHomeId(homeId);
        baseRCLibEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(baseRCLibEdit);
    }

    /**
     * Carries only the code and device id besides the user fields. No group, template or keys are
     * sent; sendRemoteCodeStudyNormalMode differs only in its code.
     */
    public static void sendRemoteCodeStudyMode(DeviceObj devObj) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        int homeId = mina.getHomeId();
        int deviceId = devObj.getDeviceId();
        BaseRCLibCommand baseRCLibCommand = new BaseRCLibCommand();
        baseRCLibCommand.setRcLibCode(OpDeviceEnum.OP_RC_CODE_STUDY.name());
        baseRCLibCommand.setDeviceId(deviceId);
        baseRCLibCommand.setUsername(mina.getUsername());
        baseRCLibCommand.setHomeCreator(mina.getCreator());
        baseRCLibCommand.setHomeId(homeId);
        baseRCLibCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(baseRCLibCommand);
    }

    /**
     * Same fields as the study-mode command, with the normal-mode code instead.
     */
    public static void sendRemoteCodeStudyNormalMode(DeviceObj devObj) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        int homeId = mina.getHomeId();
        int deviceId = devObj.getDeviceId();
        BaseRCLibCommand baseRCLibCommand = new BaseRCLibCommand();
        baseRCLibCommand.setRcLibCode(OpDeviceEnum.OP_RC_CODE_NORMAL.name());
        baseRCLibCommand.setDeviceId(deviceId);
        baseRCLibCommand.setUsername(mina.getUsername());
        baseRCLibCommand.setHomeCreator(mina.getCreator());
        baseRCLibCommand.setHomeId(homeId);
        baseRCLibCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(baseRCLibCommand);
    }

    /**
     * Carries the same group, key set and template id as sendRemoteCodeExecMode, plus
     * deviceAirStatus and a different code. The LinkedHashSet keeps keys in insertion order and
     * holds no duplicates by equals and hashCode.
     */
    public static void sendRemoteCodeExecTestMode(DeviceObj devObj, int groupId, LinkedHashSet<RCLibKeyObj> rcLibKeys, int tempId, DeviceAirStatus deviceAirStatus) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        int homeId = mina.getHomeId();
        int deviceId = devObj.getDeviceId();
        BaseRCLibCommand baseRCLibCommand = new BaseRCLibCommand();
        baseRCLibCommand.setTempId(tempId);
        baseRCLibCommand.setRcLibCode(OpDeviceEnum.OP_RC_CODE_EXEC_TEST.name());
        baseRCLibCommand.setDeviceId(deviceId);
        baseRCLibCommand.setGroupId(groupId);
        baseRCLibCommand.setRcLibKeyObjs(rcLibKeys);
        baseRCLibCommand.setUsername(mina.getUsername());
        baseRCLibCommand.setHomeCreator(mina.getCreator());
        baseRCLibCommand.setHomeId(homeId);
        baseRCLibCommand.setDeviceAirStatus(deviceAirStatus);
        baseRCLibCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(baseRCLibCommand);
    }

    /**
     * Same as the test variant but with the plain exec code and no air status.
     */
    public static void sendRemoteCodeExecMode(DeviceObj devObj, int groupId, LinkedHashSet<RCLibKeyObj> rcLibKeys, int tempId) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        int homeId = mina.getHomeId();
        int deviceId = devObj.getDeviceId();
        BaseRCLibCommand baseRCLibCommand = new BaseRCLibCommand();
        baseRCLibCommand.setTempId(tempId);
        baseRCLibCommand.setRcLibCode(OpDeviceEnum.OP_RC_CODE_EXEC.name());
        baseRCLibCommand.setDeviceId(deviceId);
        baseRCLibCommand.setGroupId(groupId);
        baseRCLibCommand.setRcLibKeyObjs(rcLibKeys);
        baseRCLibCommand.setUsername(mina.getUsername());
        baseRCLibCommand.setHomeCreator(mina.getCreator());
        baseRCLibCommand.setHomeId(homeId);
        baseRCLibCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(baseRCLibCommand);
    }

    /**
     * Stores keys for a group; unlike the two exec commands, no template id or air status is set.
     */
    public static void sendRemoteCodeKeySave(DeviceObj devObj, int groupId, LinkedHashSet<RCLibKeyObj> rcLibKeys) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        int homeId = mina.getHomeId();
        int deviceId = devObj.getDeviceId();
        BaseRCLibCommand baseRCLibCommand = new BaseRCLibCommand();
        baseRCLibCommand.setRcLibCode(OpDeviceEnum.OP_RC_KEY_SAVE.name());
        baseRCLibCommand.setDeviceId(deviceId);
        baseRCLibCommand.setGroupId(groupId);
        baseRCLibCommand.setRcLibKeyObjs(rcLibKeys);
        baseRCLibCommand.setUsername(mina.getUsername());
        baseRCLibCommand.setHomeCreator(mina.getCreator());
        baseRCLibCommand.setHomeId(homeId);
        baseRCLibCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(baseRCLibCommand);
    }


}
