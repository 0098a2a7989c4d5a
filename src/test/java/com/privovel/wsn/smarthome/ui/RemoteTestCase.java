/*
 * Helpers for tests of infrared remotes: look up one of the home's devices by id, add a remote
 * template to a device and wait until it is listed, and teach one key of a template a code.
 * learnKey needs a group as returned by addTemplate or groups, because it reads the group's device
 * id, template id, group id and key map. It sends study, waits for the server to learn the code,
 * then sends key save and normal mode, in that order. Every command goes through
 * helper().sendHomeCmd with the test's home id and user.
 */
package com.privovel.wsn.smarthome.ui;

import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.listener.IRCKeyListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseRCCommand;
import com.privovel.wsn.smarthome.obj.BaseRCEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;

import java.util.Collections;
import java.util.List;

import standin.server.Home;

/** An IR device with a remote template, its keys learned as the remote screens do it. */
public abstract class RemoteTestCase extends HomeTestCase {

    /**
     * findFirst().get() throws NoSuchElementException when none of the home's devices has that id.
     */
    protected DeviceObj device(int deviceId) {
        return helper().getDevices().stream().filter(d -> d.getDeviceId() == deviceId).findFirst().get();
    }

    /** A template tempId called name on device deviceId (editRC OP_RC_ADD), as fetched back (listRCKey). */
    protected RCKeyGroupItem addTemplate(int deviceId, int tempId, String name) throws Exception {
        BaseRCEdit edit = new BaseRCEdit();
        edit.setEditRC(OpDeviceEnum.OP_RC_ADD.name());
        edit.setTemplateId(tempId);
        edit.setDeviceId(deviceId);
        edit.setGrounpName(name);
        edit.setGrounpNewName(name);
        edit.setHomeId(homeId);
        edit.setUsername(user);
        edit.setHomeCreator(user);
        helper().sendHomeCmd(edit);
        // The add is answered asynchronously, so the groups are fetched again until one carries
        // the name. With two templates of the same name on one device, the first one found is
        // returned.
        waitFor(() -> groups(deviceId).stream().anyMatch(g -> name.equals(g.getGroupName())));
        return groups(deviceId).stream().filter(g -> name.equals(g.getGroupName())).findFirst().get();
    }

    protected List<RCKeyGroupItem> groups(int deviceId) {
        return helper().getRCKeyGroupItems(deviceId);
    }

    /** Key keyId of the template learns codeValue: study, the device learns, the key is saved. */
    protected void learnKey(RCKeyGroupItem group, int keyId, String codeValue) throws Exception {
        int deviceId = group.getDeviceId();
        // This is a one-element array so the listener lambda can write the code id back. -1 means
        // nothing has been received yet, and the wait below requires a positive id.
        int[] codeId = { -1 };
        IRCKeyListener learned = m -> {
            // Only the code-check reply is used, and the first key of its key set gives the
            // learned code's id. All other messages are ignored.
            if (m instanceof BaseRCCommand && "OP_RC_CODE_CHECK".equals(((BaseRCCommand) m).getRcCode()))
                codeId[0] = ((BaseRCCommand) m).getRcKeys().iterator().next().getCodeId();
        };
        MessageHelper.addRCKeyListener(learned);
        helper().sendHomeCmd(command(deviceId, OpDeviceEnum.OP_RC_CODE_STUDY.name(), group, null));
        // Home.learnCode is retried until it returns true, because the study command above is sent
        // without waiting for any reply.
        waitFor(() -> Home.learnCode(homeId, deviceId, codeValue));
        waitFor(() -> codeId[0] > 0);
        // The listener is removed before the key is saved, so later code-check replies no longer
        // change codeId.
        MessageHelper.removeRCKeyListener(learned);
        // The key map is keyed by the key id as a string. Its first entry is edited in place and
        // then sent in the save command.
        RCKeyObj key = group.getRcKeyObjMap().get(String.valueOf(keyId)).get(0);
        key.setCodeId(codeId[0]);
        key.setCodeValue(codeValue);
        helper().sendHomeCmd(command(deviceId, "OP_RC_KEY_SAVE", group, key));
        // Normal mode is sent after the save, to end study mode on the device.
        helper().sendHomeCmd(command(deviceId, OpDeviceEnum.OP_RC_CODE_NORMAL.name(), group, null));
        // The method finishes once a fresh fetch shows the same group's key holding the learned
        // code id. A key missing from the map would throw here.
        waitFor(() -> groups(deviceId).stream().filter(g -> g.getGroupId() == group.getGroupId())
                .anyMatch(g -> g.getRcKeyObjMap().get(String.valueOf(keyId)).get(0).getCodeId() == codeId[0]));
    }

    /**
     * Builds one command addressed to a group. rcKeys is set only when a key is given, so the
     * study and normal commands carry no keys.
     */
    private BaseRCCommand command(int deviceId, String code, RCKeyGroupItem group, RCKeyObj key) {
        BaseRCCommand c = new BaseRCCommand();
        c.setRcCode(code);
        c.setDeviceId(deviceId);
        c.setGroupId(group.getGroupId());
        c.setTemplateId(group.getTempId());
        if (key != null)
            c.setRcKeys(Collections.singleton(key));
        c.setHomeId(homeId);
        c.setUsername(user);
        c.setHomeCreator(user);
        return c;
    }
}
