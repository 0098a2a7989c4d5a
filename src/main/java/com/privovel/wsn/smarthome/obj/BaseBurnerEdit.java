/*
 * Carries a burner edit request or reply. It holds the burner code, new name and MAC; status data
 * such as the long address, software version and progress; and a return type, result flag and
 * failure message. It has accessors only, with no checking.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * @类说明：烧写器编辑消息体
 */
public class BaseBurnerEdit extends BaseUserInfo {
	private String burnerEditCode;//烧写器编码
	private String reBurnerName;
	private String burnerMac;
	
	private String deviceLongAddr;//烧写器当前状态的数据
	private String softwareVer;//烧写器当前状态的数据
	private BurnerProgressInfo burnerProgressInfo;//烧写器当前状态的数据
	
	/**
	 * Starts at 0, so a reply is the default kind unless setReturnType(1) marks a rename. Any
	 * other int is stored without complaint.
	 */
	private int returnType = 0;//1表示更名
	
	/**
	 * It is false by default and message starts null, so a failure reply needs result left false
	 * and message set for the reason to reach the client.
	 */
	private boolean result;//返回是否设置成功
	
	private String message;//失败原因
	public String getBurnerEditCode() {
		return burnerEditCode;
	}
	public void setBurnerEditCode(String burnerEditCode) {
		this.burnerEditCode = burnerEditCode;
	}
	public String getReBurnerName() {
		return reBurnerName;
	}
	public void setReBurnerName(String reBurnerName) {
		this.reBurnerName = reBurnerName;
	}
	public int getReturnType() {
		return returnType;
	}
	public void setReturnType(int returnType) {
		this.returnType = returnType;
	}
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getBurnerMac() {
		return burnerMac;
	}
	public void setBurnerMac(String burnerMac) {
		this.burnerMac = burnerMac;
	}
	public String getDeviceLongAddr() {
		return deviceLongAddr;
	}
	public void setDeviceLongAddr(String deviceLongAddr) {
		this.deviceLongAddr = deviceLongAddr;
	}
	public String getSoftwareVer() {
		return softwareVer;
	}
	public void setSoftwareVer(String softwareVer) {
		this.softwareVer = softwareVer;
	}
	public BurnerProgressInfo getBurnerProgressInfo() {
		return burnerProgressInfo;
	}
	public void setBurnerProgressInfo(BurnerProgressInfo burnerProgressInfo) {
		this.burnerProgressInfo = burnerProgressInfo;
	}
	
}
