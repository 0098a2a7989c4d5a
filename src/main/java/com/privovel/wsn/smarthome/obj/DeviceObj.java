/*
 * Serializable, cloneable record of one home device as the server reports it: identity, room,
 * gateway and addresses, last operation code and value, per-type settings, remote-control keys,
 * version and vendor details, and a UI flag. Identity is deviceId alone. Because equals and
 * hashCode use only that field, two objects with the same ID but different names or states are
 * equal and collide in sets and maps. clone copies fields shallowly but gives the copy its own
 * sceneRCKeys list.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 家居设备（登录时服务器返回，按空间分组）
 */
public class DeviceObj implements Serializable, Cloneable {
	/**
	 * Sole input to equals and hashCode; changing it on an object already held in a HashSet or
	 * used as a HashMap key leaves it in the wrong bucket.
	 */
	private int deviceId;
	private String deviceName;
	private int deviceType;//设备类型，见 DeviceEnum
	private int deviceIndex;
	private int deptId;//空间ID
	private String department;//空间名称
	private String gatewayIEEE;
	private String shortAddr;//短地址
	private String longAddr;//长地址
	private int opCode;
	private String opValue;//状态值（十六进制字节串）
	private boolean enable = true;//是否启用，服务器未给出时视为启用
	private String pin;//蓝牙设备PIN
	private int direction;//旋转方向：0：逆时针，1：顺时针
	private int pgPct;//电动窗帘百分比/音量
	private int windRainEnable;//窗磁风雨启用
	private int alarmInterval;//报警时间间隔
	private int delayTime;//延时时间
	private int tempId;//遥控模板ID
	/**
	 * Empty by default; clone gives each copy its own list but shares the SceneRCKey elements, so
	 * mutating a key object through a copy still changes the original's key.
	 */
	private List<SceneRCKey> sceneRCKeys = new ArrayList<SceneRCKey>();//场景中的遥控按键
	/**
	 * Date is mutable and clone shares it, so changing it in place on a copy alters the original
	 * too.
	 */
	private Date createDate;
	private String ver;//协议版本
	private String hdVer;//硬件版本
	private String deviceModel;//设备型号
	private String hdDeviceName;//硬件设备名称
	private String manufacturerName;//厂商名称
	private String zigbeeVer;//Zigbee版本
	/**
	 * Screen-only state; equals and hashCode ignore it, and clone copies it like the other fields.
	 */
	private boolean anim;//界面使用：是否显示动画

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getDeviceIndex() {
		return deviceIndex;
	}

	public void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
	}

	public int getDeptId() {
		return deptId;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getGatewayIEEE() {
		return gatewayIEEE;
	}

	public void setGatewayIEEE(String gatewayIEEE) {
		this.gatewayIEEE = gatewayIEEE;
	}

	public String getShortAddr() {
		return shortAddr;
	}

	public void setShortAddr(String shortAddr) {
		this.shortAddr = shortAddr;
	}

	public String getLongAddr() {
		return longAddr;
	}

	public void setLongAddr(String longAddr) {
		this.longAddr = longAddr;
	}

	public int getOpCode() {
		return opCode;
	}

	public void setOpCode(int opCode) {
		this.opCode = opCode;
	}

	public String getOpValue() {
		return opValue;
	}

	public void setOpValue(String opValue) {
		this.opValue = opValue;
	}

	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getPgPct() {
		return pgPct;
	}

	public void setPgPct(int pgPct) {
		this.pgPct = pgPct;
	}

	public int getWindRainEnable() {
		return windRainEnable;
	}

	public void setWindRainEnable(int windRainEnable) {
		this.windRainEnable = windRainEnable;
	}

	public int getAlarmInterval() {
		return alarmInterval;
	}

	public void setAlarmInterval(int alarmInterval) {
		this.alarmInterval = alarmInterval;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public int getTempId() {
		return tempId;
	}

	public void setTempId(int tempId) {
		this.tempId = tempId;
	}

	public List<SceneRCKey> getSceneRCKeys() {
		return sceneRCKeys;
	}

	public void setSceneRCKeys(List<SceneRCKey> sceneRCKeys) {
		this.sceneRCKeys = sceneRCKeys;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getHdVer() {
		return hdVer;
	}

	public void setHdVer(String hdVer) {
		this.hdVer = hdVer;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getHdDeviceName() {
		return hdDeviceName;
	}

	public void setHdDeviceName(String hdDeviceName) {
		this.hdDeviceName = hdDeviceName;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public String getZigbeeVer() {
		return zigbeeVer;
	}

	public void setZigbeeVer(String zigbeeVer) {
		this.zigbeeVer = zigbeeVer;
	}

	public boolean isAnim() {
		return anim;
	}

	public void setAnim(boolean anim) {
		this.anim = anim;
	}

	/**
	 * 浅拷贝，遥控按键列表另建一份，修改副本不影响缓存中的设备
	 */
	@Override
	public Object clone() {
		try {
			// Object.clone copies each field as is, so at this point the Strings, the Date and the
			// list reference are shared with the original.
			DeviceObj obj = (DeviceObj) super.clone();
			// The list is replaced only when non-null, which keeps a null sceneRCKeys null on the
			// copy instead of throwing from the ArrayList copy constructor.
			if (sceneRCKeys != null) {
				obj.sceneRCKeys = new ArrayList<SceneRCKey>(sceneRCKeys);
			}
			return obj;
		} catch (CloneNotSupportedException e) {
			// DeviceObj implements Cloneable, so Object.clone cannot throw here; the
			// AssertionError marks this path as unreachable.
			throw new AssertionError(e);
		}
	}

	/**
	 * 同一设备ID视为同一设备
	 */
	@Override
	public boolean equals(Object obj) {
		// Fast path when both references point to the same object.
		if (obj == this) {
			return true;
		}
		// instanceof also rejects null, and it lets a subclass instance compare equal to a
		// DeviceObj with the same ID.
		if (!(obj instanceof DeviceObj)) {
			return false;
		}
		// Example: two objects with deviceId 7 but different names or opValue are equal.
		return deviceId == ((DeviceObj) obj).getDeviceId();
	}

	@Override
	public int hashCode() {
		// Returning the ID itself keeps hashCode consistent with equals, since equal IDs give
		// equal hashes; for example, deviceId 7 hashes to 7.
		return deviceId;
	}
}
