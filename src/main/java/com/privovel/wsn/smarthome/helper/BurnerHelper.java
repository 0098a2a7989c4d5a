/*
 * Sends commands about a burner (head light) identified by its MAC to the current home. Each
 * method builds a new BaseBurnerEdit and sets one OpDeviceEnum name as the edit code together with
 * the MAC. It copies username, home creator and home id from the shared MinaHelper, adds device
 * info from the PrivovelApp instance, and passes the object to sendHomeCmd. Only rename and
 * upgrade attach extra payload, and no method returns a result to the caller.
 */
package com.privovel.wsn.smarthome.helper;

import com.privovel.app.PrivovelApp;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.obj.BaseBurnerEdit;
import com.privovel.wsn.smarthome.obj.BurnerProgressInfo;
import com.privovel.wsn.smarthome.util.MobileUtil;

/**
 * 硬件头灯辅助类<br>
 */
public class BurnerHelper {

	/**
	 * 重命名硬件头灯操作<br>
	 * @param mac
	 * @param newName
	 */
	public static void renameBurner(String mac,String newName){
		MinaHelper minaHelper = SmartHomeApp.getInstanceHelper();
		BaseBurnerEdit burnerEdit = new BaseBurnerEdit();
		burnerEdit.setBurnerEditCode(OpDeviceEnum.OP_BURNER_RENAME.name());
		burnerEdit.setBurnerMac(mac);
		// The new name travels in ReBurnerName alongside the MAC; it is not checked for null or
		// empty before sending.
		burnerEdit.setReBurnerName(newName);
		burnerEdit.setUsername(minaHelper.getUsername());
		burnerEdit.setHomeCreator(minaHelper.getCreator());
		burnerEdit.setHomeId(minaHelper.getHomeId());
		burnerEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minaHelper.sendHomeCmd(burnerEdit);
	}
	
	/**
	 * 删除头灯<br>
	 * @param mac
	 */
	public static void deleteBurner(String mac){
		MinaHelper minaHelper = SmartHomeApp.getInstanceHelper();
		BaseBurnerEdit burnerEdit = new BaseBurnerEdit();
		// Deletion carries only the MAC and the header; no confirmation or local state change
		// happens in this method.
		burnerEdit.setBurnerEditCode(OpDeviceEnum.OP_BURNER_DELETE.name());
		burnerEdit.setBurnerMac(mac);
		burnerEdit.setUsername(minaHelper.getUsername());
		burnerEdit.setHomeCreator(minaHelper.getCreator());
		burnerEdit.setHomeId(minaHelper.getHomeId());
		burnerEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minaHelper.sendHomeCmd(burnerEdit);
	}
	
	/**
	 * 硬件头灯软件版本检查<br>
	 * @param mac
	 */
	public static void burnerSoftwareVer(String mac){
		MinaHelper minaHelper = SmartHomeApp.getInstanceHelper();
		BaseBurnerEdit burnerEdit = new BaseBurnerEdit();
		// The request carries only the MAC and the header; the version itself is not returned by
		// this method.
		burnerEdit.setBurnerEditCode(OpDeviceEnum.OP_BURNER_SOFTWARE_VERSION.name());
		burnerEdit.setBurnerMac(mac);
		burnerEdit.setUsername(minaHelper.getUsername());
		burnerEdit.setHomeCreator(minaHelper.getCreator());
		burnerEdit.setHomeId(minaHelper.getHomeId());
		burnerEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minaHelper.sendHomeCmd(burnerEdit);
	}
	
	/**
	 * 头灯zigbee复位<br>
	 * @param mac
	 */
	public static void burnerReset(String mac){
		MinaHelper minaHelper = SmartHomeApp.getInstanceHelper();
		BaseBurnerEdit burnerEdit = new BaseBurnerEdit();
		// Reset is addressed only by the burner MAC; no device address is set.
		burnerEdit.setBurnerEditCode(OpDeviceEnum.OP_BURNER_ZIGBEE_RESET.name());
		burnerEdit.setBurnerMac(mac);
		burnerEdit.setUsername(minaHelper.getUsername());
		burnerEdit.setHomeCreator(minaHelper.getCreator());
		burnerEdit.setHomeId(minaHelper.getHomeId());
		burnerEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minaHelper.sendHomeCmd(burnerEdit);
		
	}
	

	/**
	 * 清除指定头灯的zigbee表数据<br>
	 * @param mac
	 */
	public static void burnerClearIC(String mac){
		MinaHelper minaHelper = SmartHomeApp.getInstanceHelper();
		BaseBurnerEdit burnerEdit = new BaseBurnerEdit();
		// This request uses an OP_DEVICE_ code rather than an OP_BURNER_ one, yet it still
		// addresses the burner only by its MAC.
		burnerEdit.setBurnerEditCode(OpDeviceEnum.OP_DEVICE_ZIGBEE_CLEAR_IC.name());
		burnerEdit.setBurnerMac(mac);
		burnerEdit.setUsername(minaHelper.getUsername());
		burnerEdit.setHomeCreator(minaHelper.getCreator());
		burnerEdit.setHomeId(minaHelper.getHomeId());
		burnerEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minaHelper.sendHomeCmd(burnerEdit);
	}
	
	
	/**
	 * 读取指定头灯下面的设备地址列表<br>
	 * @param mac
	 */
	public static void burnerReadDeviceAddress(String mac){
		MinaHelper minaHelper = SmartHomeApp.getInstanceHelper();
		BaseBurnerEdit burnerEdit = new BaseBurnerEdit();
		// The request only asks for the address list; the list itself is not returned by this
		// method.
		burnerEdit.setBurnerEditCode(OpDeviceEnum.OP_BURNER_ZIGBEE_READE_DEVICE_IEEE.name());
		burnerEdit.setBurnerMac(mac);
		burnerEdit.setUsername(minaHelper.getUsername());
		burnerEdit.setHomeCreator(minaHelper.getCreator());
		burnerEdit.setHomeId(minaHelper.getHomeId());
		burnerEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minaHelper.sendHomeCmd(burnerEdit);
	}
	/**
	 * 头灯升级-发送数据页<br>
	 * @param mac 
	 * @param progressInfo
	 */
	public static void burnerUpgrade(String mac,BurnerProgressInfo progressInfo){
		MinaHelper minaHelper = SmartHomeApp.getInstanceHelper();
		BaseBurnerEdit burnerEdit = new BaseBurnerEdit();
		// Upgrade also uses an OP_DEVICE_ code, and each call sends one data page described by
		// progressInfo.
		burnerEdit.setBurnerEditCode(OpDeviceEnum.OP_DEVICE_ZIGBEE_UPGRADE.name());
		burnerEdit.setBurnerMac(mac);
		// progressInfo must be non-null because its long address is read here. The same object is
		// then attached whole, so the device address goes out both on its own and inside the
		// progress info.
		burnerEdit.setDeviceLongAddr(progressInfo.getDeviceLongAddr());
		burnerEdit.setBurnerProgressInfo(progressInfo);
		burnerEdit.setUsername(minaHelper.getUsername());
		burnerEdit.setHomeCreator(minaHelper.getCreator());
		burnerEdit.setHomeId(minaHelper.getHomeId());
		burnerEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minaHelper.sendHomeCmd(burnerEdit);
	}
	
	/**
	 * 进入编程模式<br>
	 * @param mac
	 */
	public static void burnerEnterProgrammingMode(String mac){
		MinaHelper minaHelper = SmartHomeApp.getInstanceHelper();
		BaseBurnerEdit burnerEdit = new BaseBurnerEdit();
		// Entering programming mode sends only the MAC and the header; this class does not record
		// that the mode is active.
		burnerEdit.setBurnerEditCode(OpDeviceEnum.OP_BURNER_ZIGBEE_ENTER_PROGRAMMING_MODE.name());
		burnerEdit.setBurnerMac(mac);
		burnerEdit.setUsername(minaHelper.getUsername());
		burnerEdit.setHomeCreator(minaHelper.getCreator());
		burnerEdit.setHomeId(minaHelper.getHomeId());
		burnerEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minaHelper.sendHomeCmd(burnerEdit);
	}
	/**
	 * 退出编程<br>
	 * @param mac
	 */
	public static void burnerExitProgrammingMode(String mac){
		MinaHelper minaHelper = SmartHomeApp.getInstanceHelper();
		BaseBurnerEdit burnerEdit = new BaseBurnerEdit();
		// The exit request differs from the enter request only in its edit code.
		burnerEdit.setBurnerEditCode(OpDeviceEnum.OP_BURNER_ZIGBEE_EXIT_PROGRAMMING_MODE.name());
		burnerEdit.setBurnerMac(mac);
		burnerEdit.setUsername(minaHelper.getUsername());
		burnerEdit.setHomeCreator(minaHelper.getCreator());
		burnerEdit.setHomeId(minaHelper.getHomeId());
		burnerEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minaHelper.sendHomeCmd(burnerEdit);
	}
	
}
