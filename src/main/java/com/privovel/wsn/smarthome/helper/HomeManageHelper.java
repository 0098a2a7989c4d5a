/*
 * Builds and sends home-management commands for the current user. Each static method fetches the
 * shared MinaHelper from SmartHomeApp once and fills a new HomeManage. It sets an operation code
 * from the OpDeviceEnum constant's name, plus the target home. It also sets the caller's username,
 * current home id and home creator, and device info from MobileUtil. It then passes the object to
 * sendHomeCmd. Nothing is returned, so callers get no result from these methods.
 */
package com.privovel.wsn.smarthome.helper;

import com.privovel.app.PrivovelApp;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.obj.HomeManage;
import com.privovel.wsn.smarthome.util.MobileUtil;

public class HomeManageHelper {

    /**
     * Takes no target, so the operation home id is the current home id held by MinaHelper, the
     * same value as setHomeId below.
     */
    public static void listHomeCmd() {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        HomeManage homeManage = new HomeManage();
        homeManage.setEditHomeCode(OpDeviceEnum.OP_HOME_LIST.name());
        homeManage.setOperationHomeId(mina.getHomeId());
        homeManage.setUsername(mina.getUsername());
        homeManage.setHomeId(mina.getHomeId());
        homeManage.setHomeCreator(mina.getCreator());
        // Device info is looked up again from the application instance on every call, not kept in
        // this class.
        homeManage.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(homeManage);

    }

    /**
     * homename is the name before the change and newname the wanted one. homeId picks the home to
     * rename, while setHomeId below still records the current home, so the two ids can differ.
     */
    public static void renameHomeCmd(int homeId, String homename, String newname) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        HomeManage homeManage = new HomeManage();
        homeManage.setEditHomeCode(OpDeviceEnum.OP_HOME_RENAME.name());
        //change home name
        homeManage.setHomename(homename);
        homeManage.setNewHomename(newname);
        homeManage.setOperationHomeId(homeId);
        homeManage.setUsername(mina.getUsername());
        homeManage.setHomeId(mina.getHomeId());
        homeManage.setHomeCreator(mina.getCreator());
        homeManage.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(homeManage);
    }

    /**
     * cameraId and newCameraId are both sent as passed, together with the home chosen by homeId,
     * not necessarily the current home.
     */
    public static void homeSetCameraCmd(int homeId, String cameraId, String newCameraId) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        HomeManage homeManage = new HomeManage();
        homeManage.setEditHomeCode(OpDeviceEnum.OP_HOME_SET_CAMERA.name());
        homeManage.setCameraId(cameraId);
        homeManage.setNewCameraId(newCameraId);
        homeManage.setOperationHomeId(homeId);
        homeManage.setUsername(mina.getUsername());
        homeManage.setHomeId(mina.getHomeId());
        homeManage.setHomeCreator(mina.getCreator());
        homeManage.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(homeManage);
    }

    /**
     * The home is given both by id and by name; both are sent as passed, with no check here that
     * they belong together.
     */
    public static void deleteHomeCmd(int operationHomeId, String homename) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        HomeManage homeManage = new HomeManage();
        homeManage.setEditHomeCode(OpDeviceEnum.OP_HOME_DELETE.name());
        homeManage.setHomename(homename);
        homeManage.setOperationHomeId(operationHomeId);
        homeManage.setUsername(mina.getUsername());
        homeManage.setHomeId(mina.getHomeId());
        homeManage.setHomeCreator(mina.getCreator());
        homeManage.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(homeManage);
    }


    /**
     * Only the target home id comes from the caller; the user named in the command is the current
     * username from MinaHelper.
     */
    public static void userExitHomeCmd(int operationHomeId) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        HomeManage homeManage = new HomeManage();
        homeManage.setEditHomeCode(OpDeviceEnum.OP_USER_EXIT_HOME.name());
        homeManage.setOperationHomeId(operationHomeId);
        homeManage.setUsername(mina.getUsername());
        homeManage.setHomeId(mina.getHomeId());
        homeManage.setHomeCreator(mina.getCreator());
        homeManage.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(homeManage);
    }

    /**
     * owner is sent as the transfer user, while setHomeCreator below still carries the current
     * creator from MinaHelper, so the command holds both names.
     */
    public static void homeAccountTransfermd(int operationHomeId, String owner) {
        MinaHelper mina = SmartHomeApp.getInstanceHelper();
        HomeManage homeManage = new HomeManage();
        homeManage.setEditHomeCode(OpDeviceEnum.OP_HOME_CREATOR_TRANSFER.name());
        homeManage.setOperationHomeId(operationHomeId);
        homeManage.setHomeTransferUser(owner);
        homeManage.setUsername(mina.getUsername());
        homeManage.setHomeId(mina.getHomeId());
        homeManage.setHomeCreator(mina.getCreator());
        homeManage.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
        mina.sendHomeCmd(homeManage);
    }

}
