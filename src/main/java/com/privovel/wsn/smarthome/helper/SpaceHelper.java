/*
 * Turns department (space) edits into commands. Each method fills a fresh BaseDepartmentEdit with
 * the department name and an operation string. Where that operation uses one, it also adds a
 * device list or a new name. It then passes the edit to
 * SmartHomeApp.getInstanceHelper().sendHomeCmd. No state is kept between calls, so the methods can
 * be called in any order.
 */
package com.privovel.wsn.smarthome.helper;

import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.obj.BaseDepartmentEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：空间工具集
 */
public class SpaceHelper {

    /**
     * Add sends the caller's list as given. Its operation string comes from OpDeviceEnum.name(),
     * so renaming that enum constant changes the text that is sent.
     */
    public static void AddDepartment(String departmentName, List<DeviceObj> spaceDevice) {
        BaseDepartmentEdit baseDepartmentEdit = new BaseDepartmentEdit();
        baseDepartmentEdit.setDeptName(departmentName);
        baseDepartmentEdit.setDeviceObjs(spaceDevice);
        baseDepartmentEdit.setEditDepartment(OpDeviceEnum.OP_DEPARTMENT_ADD.name());
        SmartHomeApp.getInstanceHelper().sendHomeCmd(baseDepartmentEdit);
    }

    public static void renameDepartment(String departmentName, String newDepartmentName) {
        BaseDepartmentEdit baseDepartmentEdit = new BaseDepartmentEdit();
        // Rename sends an empty device list rather than none. Its operation is a literal string,
        // not an enum name.
        List<DeviceObj> deviceObjs = new ArrayList<>();
        baseDepartmentEdit.setDeptName(departmentName);
        baseDepartmentEdit.setEditDepartment("OP_DEPARTMENT_RENAME");
        baseDepartmentEdit.setNewName(newDepartmentName);
        baseDepartmentEdit.setDeviceObjs(deviceObjs);
        SmartHomeApp.getInstanceHelper().sendHomeCmd(baseDepartmentEdit);
    }

    public static void deleteDepartment(String name) {
        // Delete sets only the name and the operation; no device list is set on the edit.
        BaseDepartmentEdit baseDepartmentEdit = new BaseDepartmentEdit();
        baseDepartmentEdit.setDeptName(name);
        baseDepartmentEdit.setEditDepartment(OpDeviceEnum.OP_DEPARTMENT_DELETE.name());
        SmartHomeApp.getInstanceHelper().sendHomeCmd(baseDepartmentEdit);
    }

    public static void resetDepartment(String department, List<DeviceObj> deviceObjs) {
        BaseDepartmentEdit baseDepartmentEdit=new BaseDepartmentEdit();
        baseDepartmentEdit.setDeptName(department);
        // Reset, like add, sends the caller's device list.
        baseDepartmentEdit.setDeviceObjs(deviceObjs);
        baseDepartmentEdit.setEditDepartment(OpDeviceEnum.OP_DEPARTMENT_RESET.name());
        SmartHomeApp.getInstanceHelper().sendHomeCmd(baseDepartmentEdit);
    }

}
