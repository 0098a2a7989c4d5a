/*
 * Holds one device state or operation. It carries gateway IEEE, device id and index, short
 * address, type, name, department, an opCode with its string opValue, several int settings, and a
 * KeyObj. There is no logic beyond the two constructors and the accessors. Values are stored as
 * given, with no range or null checks.
 */
package com.privovel.wsn.smarthome.obj;

public class StateObj {
	
	private int devIndex;
    private int deptId;
    private String department;
    private String deviceName;
	private String gatewayIEEE;
    private int deviceId;
    private int dataCmd;
    private int direction;
	private int windRainEnable;
	private int deviceType;
	private String shortAddr;
    private int opCode;
    private String opValue;
    /**
     * Never set by a constructor, so it is null until setKeyObj is called.
     */
    private KeyObj keyObj;

	/**
	 * Leaves every int at 0 and every reference null, for field-by-field filling through the
	 * setters.
	 */
	public StateObj() {
	}
	
	/**
	 * Sets nine fields. deptId, dataCmd, direction, windRainEnable and keyObj keep their defaults
	 * and must be set through setters. deviceId, devIndex and opCode are adjacent ints, and the
	 * last three parameters are adjacent strings, so swapped arguments still compile.
	 */
	public StateObj(String gatewayIEEE,int deviceId,int devIndex,
			int opCode,String opValue,int deviceType,String shortAddr,String deviceName,String department) {
		this.gatewayIEEE = gatewayIEEE;
		this.deviceId = deviceId;
		// Calling setDevIndex here has the same effect as a direct assignment, because that setter
		// only stores the value.
		this.setDevIndex(devIndex);
		this.opCode = opCode;
		this.opValue = opValue;
		this.deviceType = deviceType;
		this.shortAddr = shortAddr;
		this.deviceName = deviceName;
		this.department = department;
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

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getGatewayIEEE() {
		return gatewayIEEE;
	}

	public void setGatewayIEEE(String gatewayIEEE) {
		this.gatewayIEEE = gatewayIEEE;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDevIndex() {
		return devIndex;
	}

	public void setDevIndex(int devIndex) {
		this.devIndex = devIndex;
	}

	public String getShortAddr() {
		return shortAddr;
	}

	public void setShortAddr(String shortAddr) {
		this.shortAddr = shortAddr;
	}

	public int getDeptId() {
		return deptId;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public int getDataCmd() {
		return dataCmd;
	}

	public void setDataCmd(int dataCmd) {
		this.dataCmd = dataCmd;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getWindRainEnable() {
		return windRainEnable;
	}
	public void setWindRainEnable(int windRainEnable) {
		this.windRainEnable = windRainEnable;
	}

	public KeyObj getKeyObj() {
		return keyObj;
	}

	public void setKeyObj(KeyObj keyObj) {
		this.keyObj = keyObj;
	}
}
