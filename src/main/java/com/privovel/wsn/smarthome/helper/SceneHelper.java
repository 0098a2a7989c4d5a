/*
 * Builds scene commands for the current home and sends each through the helper's sendHomeCmd. Add
 * and reset turn DeviceObj entries into SceneDevice entries, copying device id, op code and value.
 * For device types 64 and 81 only, they also copy the scene RC keys. Rename and delete address a
 * scene by name, authorize by id, and listing asks for all scenes. Every command method reads home
 * id, username and creator from SmartHomeApp's helper. getDefaultSceneWeeks builds a week schedule
 * with every day switched off.
 */
package com.privovel.wsn.smarthome.helper;

import com.privovel.app.PrivovelApp;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.app.WeekDayEnum;
import com.privovel.wsn.smarthome.obj.BaseListScene;
import com.privovel.wsn.smarthome.obj.BaseSceneEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.SceneDevice;
import com.privovel.wsn.smarthome.obj.SceneItemObj;
import com.privovel.wsn.smarthome.obj.SceneWeekItem;
import com.privovel.wsn.smarthome.util.MobileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneHelper {
    /**
     * Edit codes for add, rename, delete and reset are kept as plain strings here, while batch
     * authorize uses an OpDeviceEnum name. The fields are public and not final, so assigning a new
     * value changes every later command of that kind.
     */
    public static String status_reset = "OP_SCENE_RESET";
    public static String status_rename = "OP_SCENE_RENAME";
    public static String status_delete = "OP_SCENE_DELETE";
    public static String status_add = "OP_SCENE_ADD";

    public static void listScene() {
        BaseListScene cmd = new BaseListScene();
        // ALL is the only list value used; the request names no particular scene.
        cmd.setListScene("ALL");
        cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        cmd.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        cmd.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        cmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
    }

    /**
     * scenes must not be null, as the loop dereferences it; an empty list sends an empty device
     * list. planTypcode, time and weeks are passed through unchanged.
     */
    public static void addScene(String sceneName, List<DeviceObj> scenes, String planTypcode, String time, List<SceneWeekItem> weeks) {
        BaseSceneEdit cmd = new BaseSceneEdit();
        cmd.setEditScene(status_add);
        cmd.setSceneName(sceneName);
        List<SceneDevice> sceneDevs = new ArrayList<SceneDevice>();
        for (DeviceObj obj : scenes) {
            SceneDevice scenDevice = new SceneDevice();
            scenDevice.setDeviceId(obj.getDeviceId());
            scenDevice.setOpCode(obj.getOpCode());
            scenDevice.setOpValue(obj.getOpValue());
            // remote-control device types carry their scene keys
            int deviceType = obj.getDeviceType();
            // Example: a device of type 64 or 81 sends its scene RC keys, while one of type 65
            // leaves that field unset on its SceneDevice.
            if (deviceType == 64 || deviceType == 81) {
                scenDevice.setSceneRCKeys(obj.getSceneRCKeys());
            }
            sceneDevs.add(scenDevice);
        }
        cmd.setPlanTypcode(planTypcode);
        cmd.setPlanTime(time);
        cmd.setScenes(sceneDevs);
        cmd.setSceneWeekItems(weeks);
        cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        cmd.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        cmd.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        cmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
    }

    /**
     * Re-sends an existing scene: id, name, plan type and week items come from sceneItemObj, and
     * only the plan time comes from the argument. Device entries are rebuilt from its device
     * objects in the same way as in addScene.
     */
    public static void resetScene(SceneItemObj sceneItemObj, String planTime) {
        BaseSceneEdit cmd = new BaseSceneEdit();
        cmd.setEditScene(status_reset);
        cmd.setSceneId(sceneItemObj.getSceneId());
        cmd.setSceneName(sceneItemObj.getSceneName());
        List<SceneDevice> scenes = new ArrayList<SceneDevice>();
        for (DeviceObj devObj : sceneItemObj.getDeviceObjs()) {
            SceneDevice scenDevice = new SceneDevice();
            scenDevice.setDeviceId(devObj.getDeviceId());
            scenDevice.setOpCode(devObj.getOpCode());
            scenDevice.setOpValue(devObj.getOpValue());
            //reset rc scene keyStatus
            int deviceType = devObj.getDeviceType();
            if (deviceType == 64 || deviceType == 81) {
                scenDevice.setSceneRCKeys(devObj.getSceneRCKeys());
            }
            scenes.add(scenDevice);
        }

        //reset sceneCode
        cmd.setPlanTypcode(sceneItemObj.getPlanTypcode());
        cmd.setPlanTime(planTime);
        cmd.setScenes(scenes);
        cmd.setSceneWeekItems(sceneItemObj.getSceneWeekItems());
        cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        cmd.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        cmd.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        cmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
    }

    /**
     * The scene is picked by its old name, not by id; the old name goes in the scene-name field
     * and the new one beside it.
     */
    public static void renameScene(String olName, String newName) {
        BaseSceneEdit cmd = new BaseSceneEdit();
        cmd.setSceneName(olName);
        cmd.setEditScene(status_rename);
        cmd.setNewName(newName);
        cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        cmd.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        cmd.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        cmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
    }

    /**
     * Deletes by name only; no scene id is set.
     */
    public static void deleteScene(String name) {
        BaseSceneEdit cmd = new BaseSceneEdit();
        cmd.setEditScene(status_delete);
        cmd.setSceneName(name);
        cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        cmd.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        cmd.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        cmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
    }

    /**
     * homeUsers is sent as given under the scene id. Unlike the other edits in this class, no
     * device info is attached.
     */
    public static void sceneAuthorize(int sceneId, Map<String, Boolean> homeUsers) {
        BaseSceneEdit cmd = new BaseSceneEdit();
        cmd.setEditScene(OpDeviceEnum.OP_SCENE_BATCH_AUTHORIZE.name());
        cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        cmd.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        cmd.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        cmd.setSceneId(sceneId);
        cmd.setSceneUsers(homeUsers);
        SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
    }

    /**
     * Returns a new list on each call with one item per WeekDayEnum constant, in declaration
     * order, each with status false. Callers can change it without affecting later calls.
     */
    public static List<SceneWeekItem> getDefaultSceneWeeks(){
        List<SceneWeekItem> weeks_default = new ArrayList<SceneWeekItem>();
        for (WeekDayEnum wde:WeekDayEnum.values()){
            SceneWeekItem sceneWeekItem = new SceneWeekItem();
            sceneWeekItem.setDay(wde.getWeekDay());
            sceneWeekItem.setStatus(false);
            weeks_default.add(sceneWeekItem);
        }
        return  weeks_default;
    }


}
