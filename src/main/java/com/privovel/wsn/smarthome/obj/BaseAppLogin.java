/*
 * Carries a login reply: account code, username, device and scene maps, scene items, space groups,
 * gateway ids, camera Wi-Fi info, permissions, Bluetooth device ids, display flags and a version
 * marker. Accessors pass references straight through. getClientSendTime satisfies TimeCommand with
 * a timestamp fixed when the object is built.
 */
package com.privovel.wsn.smarthome.obj;

import com.velribex.bean.WsnCameraBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseAppLogin implements TimeCommand {
	private String acctCode;
	private String username;
	/**
	 * LinkedHashMap keeps device groups in insertion order, so clients receive them in the order
	 * the server put them; scenes below works the same way.
	 */
	private LinkedHashMap<String, List<DeviceObj>> cmdMap = new LinkedHashMap<String, List<DeviceObj>>();
	private LinkedHashMap<String, List<DeviceObj>> scenes = new LinkedHashMap<String, List<DeviceObj>>();
	private int homeId;
	private List<SceneItemObj> sceneDatas = new ArrayList<SceneItemObj>();
	
	/**
	 * Stays null until setCameraDeviceBean is called; readers must check it.
	 */
	private WsnCameraBean cameraDeviceBean;//camera的wifi信息
	
	private UserPurviewBean userPurviewBean;
	/**
	 * Because it starts at 3, a reply that never calls setVersion carries the normal value. Only
	 * an explicit setVersion(2) reports the too-old case.
	 */
	private int version = 3;//2表示手机版本过低，3表示正常
	
	private List<SpaceGroupItem> spaceGroupItems = new ArrayList<SpaceGroupItem>();
	
	private boolean showDeviceDpName;//是否显示时间线设备在线状态修改手指试管颜色
	private List<Integer> userBlueDeviceIds = new ArrayList<Integer>();
	private boolean homeAlive;//true表示首页存活
	
	/**
	 * Null until set, unlike the collection fields, which start empty.
	 */
	private LoginInfo loginInfo;
	public LinkedHashMap<String, List<DeviceObj>> getCmdMap() {
		return cmdMap;
	}
	public void setCmdMap(LinkedHashMap<String, List<DeviceObj>> cmdMap) {
		this.cmdMap = cmdMap;
	}
	/**
	 * Declared between methods, but field initializers still run at construction, so it starts as
	 * an empty list like the others.
	 */
	private List<String> gateWayIEEE = new ArrayList<String>();
	public String getAcctCode() {
		return acctCode;
	}
	public void setAcctCode(String acctCode) {
		this.acctCode = acctCode;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public LinkedHashMap<String, List<DeviceObj>> getScenes() {
		return scenes;
	}
	public void setScenes(LinkedHashMap<String, List<DeviceObj>> scenes) {
		this.scenes = scenes;
	}
	public int getHomeId() {
		return homeId;
	}
	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}
	public List<String> getGateWayIEEE() {
		return gateWayIEEE;
	}
	public void setGateWayIEEE(List<String> gateWayIEEE) {
		this.gateWayIEEE = gateWayIEEE;
	}
	public WsnCameraBean getCameraDeviceBean() {
		return cameraDeviceBean;
	}
	public void setCameraDeviceBean(WsnCameraBean cameraDeviceBean) {
		this.cameraDeviceBean = cameraDeviceBean;
	}
	public UserPurviewBean getUserPurviewBean() {
		return userPurviewBean;
	}
	public void setUserPurviewBean(UserPurviewBean userPurviewBean) {
		this.userPurviewBean = userPurviewBean;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public List<SceneItemObj> getSceneDatas() {
		return sceneDatas;
	}
	public void setSceneDatas(List<SceneItemObj> sceneDatas) {
		this.sceneDatas = sceneDatas;
	}
	public List<SpaceGroupItem> getSpaceGroupItems() {
		return spaceGroupItems;
	}
	public void setSpaceGroupItems(List<SpaceGroupItem> spaceGroupItems) {
		this.spaceGroupItems = spaceGroupItems;
	}
	/**
	 * Captured once from System.currentTimeMillis() at construction and never changed, since there
	 * is no setter. It records creation time, not transmission time: built at 1000 ms and sent at
	 * 1500 ms, getClientSendTime still returns 1000.
	 */
	private long clientSendTime = System.currentTimeMillis();
	@Override
	public long getClientSendTime() {
		return clientSendTime;
	}
	public boolean isShowDeviceDpName() {
		return showDeviceDpName;
	}
	public void setShowDeviceDpName(boolean showDeviceDpName) {
		this.showDeviceDpName = showDeviceDpName;
	}
	public List<Integer> getUserBlueDeviceIds() {
		return userBlueDeviceIds;
	}
	public void setUserBlueDeviceIds(List<Integer> userBlueDeviceIds) {
		this.userBlueDeviceIds = userBlueDeviceIds;
	}
	public boolean isHomeAlive() {
		return homeAlive;
	}
	public void setHomeAlive(boolean homeAlive) {
		this.homeAlive = homeAlive;
	}
	public LoginInfo getLoginInfo() {
		return loginInfo;
	}
	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}
	
}
