/*
 * Builds and sends per-device commands, such as rename, delete, enable, reset, direction,
 * percentage, infrared alarm schedule, curtain items, SOS alarm close, wind-rain enable, volume,
 * and starting or stopping a ZigBee search. Every sender follows one pattern. It creates a command
 * object, sets an OpDeviceEnum name() or literal code and the device-specific values, stamps
 * username, creator, home id and device info from the shared helper, then calls sendHomeCmd.
 * getDeviceVer is the only method that returns a value. It turns a version string into a float
 * without sending anything.
 */
package com.privovel.wsn.smarthome.helper;

import com.privovel.app.PrivovelApp;
import com.privovel.canting.util.StringUtils;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.DeviceIRAlarmWKDay;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.BaseDeviceSearch;
import com.privovel.wsn.smarthome.obj.BaseResetCommand;
import com.privovel.wsn.smarthome.obj.CurtainRCItem;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.MobileUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceHelper {
	/**
	 * The target device is taken from obj.getDeviceId(). Only the id, the op code and the new name
	 * describe the change.
	 */
	public static void renameDevice(DeviceObj obj, String renameStr){
		MinaHelper minahHelper = SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit deViceEdit = new BaseDeviceEdit();
		deViceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_RENAME.name());
		deViceEdit.setDeviceId(obj.getDeviceId());
		deViceEdit.setNewName(renameStr);
		deViceEdit.setUsername(minahHelper.getUsername());
		deViceEdit.setHomeCreator(minahHelper.getCreator());
		deViceEdit.setHomeId(minahHelper.getHomeId());
		deViceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minahHelper.sendHomeCmd(deViceEdit);
	}
	public static void deleteDevice(DeviceObj obj){
		MinaHelper minahHelper = SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit deViceEdit = new BaseDeviceEdit();
		deViceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_DELEET.name());
		deViceEdit.setDeviceId(obj.getDeviceId());
		deViceEdit.setUsername(minahHelper.getUsername());
		deViceEdit.setHomeCreator(minahHelper.getCreator());
		deViceEdit.setHomeId(minahHelper.getHomeId());
		deViceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minahHelper.sendHomeCmd(deViceEdit);
	}
	/**
	 * Takes a bare int id in place of a DeviceObj, so it can be called when only the id is known.
	 * It sends OP_HD_DEVICE_RESET_DELETE.
	 */
	public static void deleteResetDevice(int deviceId){
		MinaHelper minahHelper = SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit deViceEdit = new BaseDeviceEdit();
		deViceEdit.setEditDevice(OpDeviceEnum.OP_HD_DEVICE_RESET_DELETE.name());
		deViceEdit.setDeviceId(deviceId);
		deViceEdit.setUsername(minahHelper.getUsername());
		deViceEdit.setHomeCreator(minahHelper.getCreator());
		deViceEdit.setHomeId(minahHelper.getHomeId());
		deViceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		minahHelper.sendHomeCmd(deViceEdit);
	}
	public static void enableDevice(DeviceObj obj,boolean isEanbled){
		MinaHelper minahHelper = SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit deViceEdit = new BaseDeviceEdit();
		deViceEdit.setEditDevice(OpDeviceEnum.OP_DEVICE_ENABLE.name());
		deViceEdit.setDeviceId(obj.getDeviceId());
		// The enable state is sent as a boolean here, whereas deviceWindRainEnableSet sends its
		// enable value as an int.
		deViceEdit.setEnable(isEanbled);
		deViceEdit.setUsername(minahHelper.getUsername());
		deViceEdit.setHomeCreator(minahHelper.getCreator());
		deViceEdit.setHomeId(minahHelper.getHomeId());
		deViceEdit.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
 		minahHelper.sendHomeCmd(deViceEdit);
	}
	
	public static void resetDevice(DeviceObj obj) {
		MinaHelper minahHelper = SmartHomeApp.getInstanceHelper();
		BaseResetCommand resetCommand=new BaseResetCommand();
		// Reset uses a separate BaseResetCommand, and its code is the literal "DEVICE_RESET" in
		// place of an OpDeviceEnum name.
		resetCommand.setResetCode("DEVICE_RESET");
		resetCommand.setDeviceId(obj.getDeviceId());
		resetCommand.setUsername(minahHelper.getUsername());
		resetCommand.setHomeCreator(minahHelper.getCreator());
		resetCommand.setHomeId(minahHelper.getHomeId());
		resetCommand.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		SmartHomeApp.getInstanceHelper().sendHomeCmd(resetCommand);
	}
	public static void deviceDirectionSet(DeviceObj obj,int direction){
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit editDirectionCmd=new BaseDeviceEdit();
		editDirectionCmd.setEditDevice(OpDeviceEnum.OP_DEVICE_SET_DIRECTION.name());
		editDirectionCmd.setDeviceId(obj.getDeviceId());
		// The direction value is forwarded unchanged; no range is enforced here.
		editDirectionCmd.setDirection(direction);
		editDirectionCmd.setUsername(minahHelper.getUsername());
		editDirectionCmd.setHomeCreator(minahHelper.getCreator());
		editDirectionCmd.setHomeId(minahHelper.getHomeId());
		editDirectionCmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
 		minahHelper.sendHomeCmd(editDirectionCmd);
	}
	public static void deviceMaxPercentageSet(int deviceId,int percentage){
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit maxPccentageCmd=new BaseDeviceEdit();
		maxPccentageCmd.setEditDevice(OpDeviceEnum.OP_DEVICE_PERCENTAGE_PROGRESS_SET.name());
		maxPccentageCmd.setDeviceId(deviceId);
		// The percentage is passed through without clamping, so any range check belongs to the
		// caller.
		maxPccentageCmd.setPgPctSet(percentage);
		maxPccentageCmd.setUsername(minahHelper.getUsername());
		maxPccentageCmd.setHomeCreator(minahHelper.getCreator());
		maxPccentageCmd.setHomeId(minahHelper.getHomeId());
		maxPccentageCmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
 		minahHelper.sendHomeCmd(maxPccentageCmd);
	}
	public static void deviceRouteTimeSet(DeviceObj obj) {
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit routeTimeCmd=new BaseDeviceEdit();
		// Only the op code and device id are set; this command carries no time value.
		routeTimeCmd.setEditDevice(OpDeviceEnum.OP_DEVICE_ROUTE_TIME_SET.name());
		routeTimeCmd.setDeviceId(obj.getDeviceId());
		routeTimeCmd.setUsername(minahHelper.getUsername());
		routeTimeCmd.setHomeCreator(minahHelper.getCreator());
		routeTimeCmd.setHomeId(minahHelper.getHomeId());
		routeTimeCmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
 		minahHelper.sendHomeCmd(routeTimeCmd);
	}
	/**
	 * The list overload sends a whole set of day entries under OP_DEVICE_INFRARED_ALARM_HD_SET.
	 * Java picks this overload or the single-day one by the argument's static type.
	 */
	public static void deviceInfraredAlarmSet(DeviceObj obj,List<DeviceIRAlarmWKDay> deviceIRAlarmWKDays) {
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit deviceEditCmd=new BaseDeviceEdit();
		deviceEditCmd.setEditDevice(OpDeviceEnum.OP_DEVICE_INFRARED_ALARM_HD_SET.name());
		deviceEditCmd.setDeviceId(obj.getDeviceId());
		deviceEditCmd.setDeviceIRAlarmWKDays(deviceIRAlarmWKDays);
		deviceEditCmd.setUsername(minahHelper.getUsername());
		deviceEditCmd.setHomeCreator(minahHelper.getCreator());
		deviceEditCmd.setHomeId(minahHelper.getHomeId());
		deviceEditCmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
 		minahHelper.sendHomeCmd(deviceEditCmd);
	}
	
	public static void deviceInfraredAlarmSet(DeviceObj obj,DeviceIRAlarmWKDay deviceIRAlarmWKDay) {
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit deviceEditCmd=new BaseDeviceEdit();
		// A single DeviceIRAlarmWKDay is sent under the SINGLE_DAY op code, using the singular
		// setter rather than the list one.
		deviceEditCmd.setEditDevice(OpDeviceEnum.OP_DEVICE_INFRARED_ALARM_HD_SINGLE_DAY_SET.name());
		deviceEditCmd.setDeviceId(obj.getDeviceId());
		deviceEditCmd.setDeviceIRAlarmWKDay(deviceIRAlarmWKDay);
		deviceEditCmd.setUsername(minahHelper.getUsername());
		deviceEditCmd.setHomeCreator(minahHelper.getCreator());
		deviceEditCmd.setHomeId(minahHelper.getHomeId());
		deviceEditCmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
 		minahHelper.sendHomeCmd(deviceEditCmd);
	}
	
	public static void deviceDeviceCurtainRCSet(DeviceObj obj,
			List<CurtainRCItem> curtainRCItems) {
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit curtainRCCmd=new BaseDeviceEdit();
		curtainRCCmd.setEditDevice(OpDeviceEnum.OP_DEVICE_CURTAIN_RC_SET.name());
		curtainRCCmd.setDeviceId(obj.getDeviceId());
		// The caller's curtain item list is attached as given.
		curtainRCCmd.setCurtainRCItems(curtainRCItems);
		curtainRCCmd.setUsername(minahHelper.getUsername());
		curtainRCCmd.setHomeCreator(minahHelper.getCreator());
		curtainRCCmd.setHomeId(minahHelper.getHomeId());
		curtainRCCmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
 		minahHelper.sendHomeCmd(curtainRCCmd);
	}
	public static void closeDeviceSOSAlarmSet(DeviceObj deviceObj){
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit alarmCloseCmd=new BaseDeviceEdit();
		// Closing the SOS alarm needs only the device id and op code.
		alarmCloseCmd.setEditDevice(OpDeviceEnum.OP_DEVICE_CLOSE_ALARM_SET.name());
		alarmCloseCmd.setDeviceId(deviceObj.getDeviceId());
		alarmCloseCmd.setUsername(minahHelper.getUsername());
		alarmCloseCmd.setHomeCreator(minahHelper.getCreator());
		alarmCloseCmd.setHomeId(minahHelper.getHomeId());
		alarmCloseCmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
 		minahHelper.sendHomeCmd(alarmCloseCmd);
	}
	public static void deviceWindRainEnableSet(DeviceObj deviceObj,
			int enable) {
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit windRainCmd=new BaseDeviceEdit();
		windRainCmd.setEditDevice(OpDeviceEnum.OP_DEVICE_WIND_AND_RAIN_ENABLE_SET.name());
		windRainCmd.setDeviceId(deviceObj.getDeviceId());
		// The int enable value is forwarded unchanged; the allowed values are not checked here.
		windRainCmd.setWindRainEnable(enable);
		windRainCmd.setUsername(minahHelper.getUsername());
		windRainCmd.setHomeCreator(minahHelper.getCreator());
		windRainCmd.setHomeId(minahHelper.getHomeId());
		windRainCmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
 		minahHelper.sendHomeCmd(windRainCmd);
	}
	public static void searchZigBeeDevice(String lng,String lat,String installAddress){
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		BaseDeviceSearch deviceSearch=new BaseDeviceSearch();
		// Starting a search sends the search code "searchCode" with a timeout of 1000*60 = 60000.
		// The longitude, latitude and address strings are passed as given.
		deviceSearch.setSearchCode("searchCode");
		deviceSearch.setTimeout(1000*60);
		deviceSearch.setLng(lng);
		deviceSearch.setLat(lat);
		deviceSearch.setInstalAddress(installAddress);
		deviceSearch.setUsername(minahHelper.getUsername());
		deviceSearch.setHomeCreator(minahHelper.getCreator());
		deviceSearch.setHomeId(minahHelper.getHomeId());
		deviceSearch.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
 		minahHelper.sendHomeCmd(deviceSearch);
	}
	public static void closeSearchZigBeeDevice(String lng,String lat,String installAddress){
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		BaseDeviceSearch deviceSearch=new BaseDeviceSearch();
		// Stopping differs from searchZigBeeDevice only in the code "closeSearchCode"; the other
		// fields are filled the same way.
		deviceSearch.setSearchCode("closeSearchCode");
		deviceSearch.setTimeout(1000*60);
		deviceSearch.setLng(lng);
		deviceSearch.setLat(lat);
		deviceSearch.setInstalAddress(installAddress);
		deviceSearch.setUsername(minahHelper.getUsername());
		deviceSearch.setHomeCreator(minahHelper.getCreator());
		deviceSearch.setHomeId(minahHelper.getHomeId());
		deviceSearch.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
 		minahHelper.sendHomeCmd(deviceSearch);
	}
	  /**
     * 获取设备版本，返回float
     */
    public static float getDeviceVer(String verStr){
    	// The result stays 0 for empty input, when no digit or dot run is found, or when parsing
    	// fails.
    	float ver=0;
    	try {
    		if(!StringUtils.isEmpty(verStr)){
        		// Finds the first run of digits and dots. For example, "V1.2 beta" matches "1.2"
        		// and "Build 20" matches "20".
        		String reg="[\\d\\.]+";
        		Pattern pat = Pattern.compile(reg);
        		Matcher mat =pat.matcher(verStr);
        		if(mat.find()){
        			// "1.2" parses to 1.2f. A run such as "1.2.3" or a lone "." makes
        			// Float.valueOf throw NumberFormatException.
        			ver=Float.valueOf(mat.group());
        		}
    		}
		} catch (NumberFormatException e) {
			// The parse failure is printed and swallowed, so the caller gets 0 in place of an
			// exception.
			e.printStackTrace();
		}
    	return ver;
    }
	public static void setDeviceVoice(int device_id,int voiceValue) {
		MinaHelper minahHelper=SmartHomeApp.getInstanceHelper();
		BaseDeviceEdit volumeCmd=new BaseDeviceEdit();
		// The volume value is forwarded unchanged under OP_DEVICE_VOLUME_ADJUSTMENT_SET, with the
		// device addressed by its raw int id.
		volumeCmd.setEditDevice(OpDeviceEnum.OP_DEVICE_VOLUME_ADJUSTMENT_SET.name());
		volumeCmd.setDeviceId(device_id);
		volumeCmd.setVolume(voiceValue);
		volumeCmd.setUsername(minahHelper.getUsername());
		volumeCmd.setHomeCreator(minahHelper.getCreator());
		volumeCmd.setHomeId(minahHelper.getHomeId());
		volumeCmd.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
 		minahHelper.sendHomeCmd(volumeCmd);
	}
}
