/*
 * Builds org-unit commands for the current home. Each method fills a fresh BaseHomeOrgUnitAdmin
 * with an OpDeviceEnum code name and with the home id, username and creator read from
 * SmartHomeApp's helper. List, add, delete and rename then send it through sendHomeCmd, while
 * getListOrgunit only returns it. No device info is set on any of these commands.
 */
package com.privovel.wsn.smarthome.helper;

import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.ModifyOrgUnitBean;
import com.privovel.wsn.smarthome.obj.BaseHomeOrgUnitAdmin;

public class HomeOrgUnitHelper {


    public static void listOrgunit() {
        BaseHomeOrgUnitAdmin cmd = new BaseHomeOrgUnitAdmin();
        cmd.setHomeOrgUnitCode(OpDeviceEnum.OP_ORGUNIT_LIST.name());
        // getInstanceHelper is called again for every field and for the send, rather than held in
        // a local as the other helpers do.
        cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        cmd.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        cmd.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
    }

    /**
     * Builds the same list command as listOrgunit but returns it unsent, leaving it to the caller
     * whether and when to send it.
     */
    public static BaseHomeOrgUnitAdmin getListOrgunit() {
        BaseHomeOrgUnitAdmin cmd = new BaseHomeOrgUnitAdmin();
        cmd.setHomeOrgUnitCode(OpDeviceEnum.OP_ORGUNIT_LIST.name());
        cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        cmd.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        cmd.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        return cmd;
    }

    /**
     * orgUnitBean is attached as given. Add, delete and rename differ only in the code, so all
     * unit-specific data travels in the bean; a null bean is not checked here.
     */
    public static void addOrgunit(ModifyOrgUnitBean orgUnitBean) {
        BaseHomeOrgUnitAdmin cmd = new BaseHomeOrgUnitAdmin();
        cmd.setHomeOrgUnitCode(OpDeviceEnum.OP_ORGUNIT_ADD.name());
        cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        cmd.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        cmd.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        cmd.setModifyOrgUnitBean(orgUnitBean);
        SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
    }

    public static void deleteOrgunit(ModifyOrgUnitBean orgUnitBean) {
        BaseHomeOrgUnitAdmin cmd = new BaseHomeOrgUnitAdmin();
        cmd.setHomeOrgUnitCode(OpDeviceEnum.OP_ORGUNIT_DELETE.name());
        cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        cmd.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        cmd.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        cmd.setModifyOrgUnitBean(orgUnitBean);
        SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
    }

    public static void renameOrgunit(ModifyOrgUnitBean orgUnitBean) {
        BaseHomeOrgUnitAdmin cmd = new BaseHomeOrgUnitAdmin();
        cmd.setHomeOrgUnitCode(OpDeviceEnum.OP_ORGUNIT_RENAME.name());
        cmd.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        cmd.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        cmd.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        cmd.setModifyOrgUnitBean(orgUnitBean);
        SmartHomeApp.getInstanceHelper().sendHomeCmd(cmd);
    }

}
