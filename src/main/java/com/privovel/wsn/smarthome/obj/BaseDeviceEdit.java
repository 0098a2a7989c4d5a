/*
 * Carries edits for many device kinds in one body. It covers rename, enable, delete delay, test,
 * rotation, doorbell linkage, fingerprint lock data, adding a device, IR alarm weekday schedules,
 * curtain position and remote items, sensor settings and volume. It also holds a result flag, a
 * failure message and a return type. Setters store values without checking the ranges given in the
 * field comments.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.wsn.smarthome.bean.DeviceIRAlarmWKDay;

import java.util.ArrayList;
import java.util.List;

public class BaseDeviceEdit extends BaseUserInfo {
	private String editDevice;
	private String newName;
	/**
	 * This is the only boolean here that starts true, so an edit that never sets it reads as
	 * enabled.
	 */
	private boolean enable = true;
	private int deviceId;
	private boolean result;//返回是否设置成功
	/**
	 * Held as a plain String with no format check.
	 */
	private String pin;//密码（用于激活用户）
	/**
	 * The default 0 coincides with the value marked as complete deletion. A caller that wants the
	 * ordinary delete must set -1 explicitly, and values outside 0-90 are not rejected.
	 */
	private int delayTime;//延时时间（0-90s）（-1：普通删除，0：彻底删除）
	private boolean test;//是否测试
	
	private int direction;//旋转方向：0：逆时针，1：顺时针
	private HardwareLinkageBean hardwareLinkageBean;//门铃发送给中控
	
	/**
	 * Starts at 0, a plain reply; only setReturnType changes it.
	 */
	private int returnType = 0;//1表示表示门铃的连接状态返回,2表示窗帘属性更新返回
	
	private String message;//失败原因
	
	private FingerprintOpBean fingerprintOpBean;//指纹锁属性指纹相关消息体
	private DeviceObj addDeviceObj;//新增普通设备
	
	/**
	 * The list starts empty and is used for returning schedules, while the single field below
	 * starts null and holds the one being edited. Nothing links the two.
	 */
	private List<DeviceIRAlarmWKDay> deviceIRAlarmWKDays = new ArrayList<DeviceIRAlarmWKDay>();//返回列表
	private DeviceIRAlarmWKDay deviceIRAlarmWKDay;//编辑使用
	
	/**
	 * Defaults to 0, which on the stated scale means continuous, not a zero percent position.
	 * Values above 100 or below 0 are not clamped.
	 */
	private int pgPctSet;//电动窗帘百分比	1 - 100：百分比  0： continuous
	private List<CurtainRCItem> curtainRCItems = new ArrayList<CurtainRCItem>();//遥控帘码架设置
	
	private int alarmInterval;//玻璃破碎人体传感器属性
	/**
	 * Held as an int rather than a boolean, so its encoding is whatever the callers agree on.
	 */
	private int windRainEnable;//窗磁重力装置属性
	
	private int volume;//门铃音量
	
	public String getEditDevice() {
		return editDevice;
	}
	public void setEditDevice(String editDevice) {
		this.editDevice = editDevice;
	}
	public String getNewName() {
		return newName;
	}
	public void setNewName(String newName) {
		this.newName = newName;
	}
	
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public int getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public String getPin() {
		return pin;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
	public int getDelayTime() {
		return delayTime;
	}
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}
	public boolean isTest() {
		return test;
	}
	public void setTest(boolean test) {
		this.test = test;
	}
	public int getDirection() {
		return direction;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public HardwareLinkageBean getHardwareLinkageBean() {
		return hardwareLinkageBean;
	}
	public void setHardwareLinkageBean(HardwareLinkageBean hardwareLinkageBean) {
		this.hardwareLinkageBean = hardwareLinkageBean;
	}
	public int getReturnType() {
		return returnType;
	}
	public void setReturnType(int returnType) {
		this.returnType = returnType;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public FingerprintOpBean getFingerprintOpBean() {
		return fingerprintOpBean;
	}
	public void setFingerprintOpBean(FingerprintOpBean fingerprintOpBean) {
		this.fingerprintOpBean = fingerprintOpBean;
	}
	public DeviceObj getAddDeviceObj() {
		return addDeviceObj;
	}
	public void setAddDeviceObj(DeviceObj addDeviceObj) {
		this.addDeviceObj = addDeviceObj;
	}
	public List<DeviceIRAlarmWKDay> getDeviceIRAlarmWKDays() {
		return deviceIRAlarmWKDays;
	}
	public void setDeviceIRAlarmWKDays(List<DeviceIRAlarmWKDay> deviceIRAlarmWKDays) {
		this.deviceIRAlarmWKDays = deviceIRAlarmWKDays;
	}
	public DeviceIRAlarmWKDay getDeviceIRAlarmWKDay() {
		return deviceIRAlarmWKDay;
	}
	public void setDeviceIRAlarmWKDay(DeviceIRAlarmWKDay deviceIRAlarmWKDay) {
		this.deviceIRAlarmWKDay = deviceIRAlarmWKDay;
	}
	public int getPgPctSet() {
		return pgPctSet;
	}
	public void setPgPctSet(int pgPctSet) {
		this.pgPctSet = pgPctSet;
	}
	public List<CurtainRCItem> getCurtainRCItems() {
		return curtainRCItems;
	}
	public void setCurtainRCItems(List<CurtainRCItem> curtainRCItems) {
		this.curtainRCItems = curtainRCItems;
	}
	public int getAlarmInterval() {
		return alarmInterval;
	}
	public void setAlarmInterval(int alarmInterval) {
		this.alarmInterval = alarmInterval;
	}
	public int getWindRainEnable() {
		return windRainEnable;
	}
	public void setWindRainEnable(int windRainEnable) {
		this.windRainEnable = windRainEnable;
	}
	public int getVolume() {
		return volume;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	
}
