/*
 * Builds and sends HVAC commands for one device. The three sendHVACCmd overloads narrow into one
 * another. Raw fields become one HvacItemCmd, one item becomes a one-element list, and the list
 * overload builds the BaseHVACCommand. That overload adds the home id, username and creator from
 * SmartHomeApp.getInstanceHelper(), adds device info, and calls sendHomeCmd. The debug and rename
 * senders fill the same command type, under fixed OpDeviceEnum codes.
 */
package com.privovel.wsn.smarthome.helper;

import com.privovel.app.PrivovelApp;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.obj.BaseHVACCommand;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.HvacItemCmd;
import com.privovel.wsn.smarthome.util.MobileUtil;

import java.util.ArrayList;
import java.util.List;

public class HVACHelper {
	/**
	 * Copies gateway, function code, control value, device count and address into a new item. It
	 * then delegates with the caller's hvacCode, so the op code is chosen by the caller here and
	 * not by this class.
	 */
	public static void sendHVACCmd(DeviceObj device,String hvacCode,String gateway,int fumctionCode,int controlValue,int deviceCount,String u_address){
		HvacItemCmd hvacItmClears=new HvacItemCmd();
		hvacItmClears.setGateway(gateway);
		hvacItmClears.setFunctionCode(fumctionCode);
		hvacItmClears.setControlValue(controlValue);
		hvacItmClears.setDeviceCount(deviceCount);
		hvacItmClears.setDeviceAddr(u_address);
		sendHVACCmd(device,hvacCode, hvacItmClears);
	}
	public static void sendHVACCmd(DeviceObj device,String hvacCode,HvacItemCmd hvacItmClears){
		// Wraps the single item in a fresh one-element list, because the command only takes a
		// list.
		List<HvacItemCmd> items=new ArrayList<>();
		items.add(hvacItmClears);
		sendHVACCmd(device, hvacCode, items);
	}
	public static void sendHVACCmd(DeviceObj device,String hvacCode,List<HvacItemCmd> hvacItmClears){
		BaseHVACCommand hvacCommand=new BaseHVACCommand();
		hvacCommand.setHvacCode(hvacCode);
		// device must be non-null, since its id is read directly. The item list is stored as
		// passed.
		hvacCommand.setDeviceId(device.getDeviceId());
		hvacCommand.setHvacItemCmds(hvacItmClears);
		hvacCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
		hvacCommand.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
		hvacCommand.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
		hvacCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		SmartHomeApp.getInstanceHelper().sendHomeCmd(hvacCommand);
	}
	public static void sendHVACCmdDebug(DeviceObj device, String sendDebug){
		BaseHVACCommand hvacCommand=new BaseHVACCommand();
		hvacCommand.setHvacCode(OpDeviceEnum.OP_HVAC_CMD_SEND_OR_RECEIVE_DEBUG.name());
		// The debug string is sent under OP_HVAC_CMD_SEND_OR_RECEIVE_DEBUG, and no item list is
		// set.
		hvacCommand.setCmdSendDebug(sendDebug);
		hvacCommand.setDeviceId(device.getDeviceId());
		hvacCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
		hvacCommand.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
		hvacCommand.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
		hvacCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		SmartHomeApp.getInstanceHelper().sendHomeCmd(hvacCommand);
	}
	public static void hvacDeviceRename(DeviceObj device,HvacItemCmd rename_h_item) {
		// The rename item is wrapped in a one-element list, as in the single-item sendHVACCmd. The
		// op code here is fixed to OP_HVAC_DEVICE_RENAME.
		List<HvacItemCmd> items=new ArrayList<>();
		items.add(rename_h_item);
		BaseHVACCommand hvacCommand=new BaseHVACCommand();
		hvacCommand.setHvacCode(OpDeviceEnum.OP_HVAC_DEVICE_RENAME.name());
		hvacCommand.setDeviceId(device.getDeviceId());
		hvacCommand.setHvacItemCmds(items);
		hvacCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
		hvacCommand.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
		hvacCommand.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
		hvacCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		SmartHomeApp.getInstanceHelper().sendHomeCmd(hvacCommand);
	}
}
