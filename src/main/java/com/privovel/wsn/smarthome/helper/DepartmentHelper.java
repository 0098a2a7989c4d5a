/*
 * Builds and sends department commands for the current home: add, rename, delete, reset a
 * department's device list, and list all departments. Each method creates a new command object and
 * fills it in the same way. Home id, username and creator come from the helper returned by
 * SmartHomeApp.getInstanceHelper(), and device info comes from MobileUtil for the PrivovelApp
 * instance. The command is then handed to that helper's sendHomeCmd. Nothing is returned and no
 * state is kept between calls, so the methods can be called in any order.
 */
package com.privovel.wsn.smarthome.helper;

import com.privovel.app.PrivovelApp;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.obj.BaseDepartmentEdit;
import com.privovel.wsn.smarthome.obj.BaseListDepartment;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.MobileUtil;

import java.util.List;

public class DepartmentHelper {
	public static void addDepartment(String deptName) {
		
		BaseDepartmentEdit editCommand=new BaseDepartmentEdit();
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		editCommand.setHomeId(minahHelper.getHomeId());
		editCommand.setDeptName(deptName);
		// The operation travels as the enum constant's identifier string, for example
		// "OP_DEPARTMENT_ADD", because name() is used. Renaming a constant in OpDeviceEnum
		// therefore changes what is sent.
		editCommand.setEditDepartment(OpDeviceEnum.OP_DEPARTMENT_ADD.name());
		editCommand.setUsername(minahHelper.getUsername());
		editCommand.setHomeCreator(minahHelper.getCreator());
		editCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minahHelper.sendHomeCmd(editCommand);
	}
	public static void renameDepartment(String deptName,String newName) {
		
		BaseDepartmentEdit editCommand=new BaseDepartmentEdit();
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		editCommand.setHomeId(minahHelper.getHomeId());
		// The department is identified by its current name in deptName. The replacement name goes
		// separately in newName.
		editCommand.setDeptName(deptName);
		editCommand.setEditDepartment(OpDeviceEnum.OP_DEPARTMENT_RENAME.name());
		editCommand.setNewName(newName);
		editCommand.setUsername(minahHelper.getUsername());
		editCommand.setHomeCreator(minahHelper.getCreator());
		editCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minahHelper.sendHomeCmd(editCommand);
	}
	public static void deleteDepartment(String newName) {
		
		BaseDepartmentEdit editCommand=new BaseDepartmentEdit();
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		editCommand.setHomeId(minahHelper.getHomeId());
		// The argument named newName is what fills deptName, so callers must pass the name of the
		// department to delete.
		editCommand.setDeptName(newName);
		editCommand.setEditDepartment(OpDeviceEnum.OP_DEPARTMENT_DELETE.name());
		editCommand.setUsername(minahHelper.getUsername());
		editCommand.setHomeCreator(minahHelper.getCreator());
		editCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minahHelper.sendHomeCmd(editCommand);
	}
	public static void resetDepartment(String deptName,List<DeviceObj> addDeptDevices) {
		
		BaseDepartmentEdit editCommand=new BaseDepartmentEdit();
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		editCommand.setHomeId(minahHelper.getHomeId());
		editCommand.setDeptName(deptName);
		// The caller's list reference is stored on the command as given; no filtering or
		// empty-list check happens here.
		editCommand.setDeviceObjs(addDeptDevices);
		editCommand.setEditDepartment(OpDeviceEnum.OP_DEPARTMENT_RESET.name());
		editCommand.setUsername(minahHelper.getUsername());
		editCommand.setHomeCreator(minahHelper.getCreator());
		editCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minahHelper.sendHomeCmd(editCommand);
	}
	public static void listSpace() {
		BaseListDepartment listDepartment=new BaseListDepartment();
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		listDepartment.setHomeId(minahHelper.getHomeId());
		// The literal "ALL" is sent in place of an OpDeviceEnum constant, and no department name
		// is set.
		listDepartment.setListDepartment("ALL");
		listDepartment.setUsername(minahHelper.getUsername());
		listDepartment.setHomeCreator(minahHelper.getCreator());
		listDepartment.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minahHelper.sendHomeCmd(listDepartment);
	}
}
