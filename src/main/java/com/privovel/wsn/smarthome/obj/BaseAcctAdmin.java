/*
 * Carries the data for replies about binding devices to users and for managing users. This covers
 * an admin code, devices grouped by a string key, accounts in insertion order, per-user id lists
 * for devices and scenes, a result flag, and one holder field for each of several operation beans.
 * It has plain getters and setters and no logic. Getters return the live collections, and setters
 * replace the instance outright.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.wsn.smarthome.bean.CameraSwicthBean;
import com.privovel.wsn.smarthome.bean.CameraSyncBean;
import com.privovel.wsn.smarthome.bean.RenameRemarBean;
import com.privovel.wsn.smarthome.bean.UserBlueDeviceAuthorizeBean;
import com.privovel.wsn.smarthome.bean.UserDevice;
import com.privovel.wsn.smarthome.bean.UserDeviceOpTimeBean;
import com.privovel.wsn.smarthome.bean.UserEndDateBean;
import com.privovel.wsn.smarthome.bean.UserRoleBean;
import com.privovel.wsn.smarthome.bean.UserTransferOrgunitBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @类说明：返回客户设备绑定及用户列表消息体
 */
public class BaseAcctAdmin extends BaseUserInfo {
	private String adminCode;//返回设备绑定时:用户编码
	/**
	 * Starts as an empty HashMap, so callers can put entries without a null check, but key
	 * iteration order is undefined. A caller that kept the map from getDevices stops seeing this
	 * object's data once setDevices swaps in another map.
	 */
	private Map<String, List<DeviceObj>> devices = new HashMap<String, List<DeviceObj>>();//返回设备绑定时:key:设备类型
	private boolean result;//返回是否设置成功
	/**
	 * The concrete LinkedHashMap type keeps names in the order they were first put, so building it
	 * in display order yields that order on iteration. Putting an existing name again updates the
	 * flag but keeps its original position.
	 */
	private LinkedHashMap<String, Boolean> accts = new LinkedHashMap<String, Boolean>();//返回设备绑定时:key:用户姓名,是否绑定过设备
	/**
	 * Each name maps to a list of integer ids. Nothing here rejects duplicate ids or checks them
	 * against devices.
	 */
	private Map<String, List<Integer>> userDevices = new HashMap<String, List<Integer>>();//key:用户姓名
	/**
	 * Unlike the map fields this list starts null, so readers must handle null until
	 * setUserDeviceList is called.
	 */
	private List<UserDevice> userDeviceList;//返回设备绑定管理的所有设备
	private RenameRemarBean renameRemarBean;
	private CameraSwicthBean cameraSwicthBean;
	private UserEndDateBean userEndDateBean;
	private UserTransferOrgunitBean userTransferOrgunitBean;
	/**
	 * The field and its accessors use the spelling rserRoleBean. Under JavaBeans naming, renaming
	 * any of them changes the property name that bean-based mapping sees.
	 */
	private UserRoleBean rserRoleBean;
	/**
	 * This is a single device held apart from userDeviceList, and nothing here requires it to be
	 * an element of that list.
	 */
	private UserDevice currentUserDevice;
	private UserDeviceOpTimeBean userDeviceOpTimeBean;
	private UserBlueDeviceAuthorizeBean userBlueDeviceAuthorizeBean;
	private CameraSyncBean cameraSyncBean;//摄像头自动同步所需
	
	/**
	 * Same shape and default as userDevices, a name mapped to an integer list and starting as an
	 * empty HashMap, but kept as a separate map.
	 */
	private Map<String, List<Integer>> userScenes = new HashMap<String, List<Integer>>();//key:用户姓名
	
	public String getAdminCode() {
		return adminCode;
	}

	public void setAdminCode(String adminCode) {
		this.adminCode = adminCode;
	}

	public Map<String, List<DeviceObj>> getDevices() {
		return devices;
	}

	public void setDevices(Map<String, List<DeviceObj>> devices) {
		this.devices = devices;
	}

	/**
	 * The primitive defaults to false, so a reply reports failure unless setResult(true) is
	 * called.
	 */
	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public LinkedHashMap<String, Boolean> getAccts() {
		return accts;
	}

	public void setAccts(LinkedHashMap<String, Boolean> accts) {
		this.accts = accts;
	}

	public Map<String, List<Integer>> getUserDevices() {
		return userDevices;
	}

	public void setUserDevices(Map<String, List<Integer>> userDevices) {
		this.userDevices = userDevices;
	}

	public List<UserDevice> getUserDeviceList() {
		return userDeviceList;
	}

	public void setUserDeviceList(List<UserDevice> userDeviceList) {
		this.userDeviceList = userDeviceList;
	}

	public RenameRemarBean getRenameRemarBean() {
		return renameRemarBean;
	}

	public void setRenameRemarBean(RenameRemarBean renameRemarBean) {
		this.renameRemarBean = renameRemarBean;
	}

	public CameraSwicthBean getCameraSwicthBean() {
		return cameraSwicthBean;
	}

	public void setCameraSwicthBean(CameraSwicthBean cameraSwicthBean) {
		this.cameraSwicthBean = cameraSwicthBean;
	}

	public UserEndDateBean getUserEndDateBean() {
		return userEndDateBean;
	}

	public void setUserEndDateBean(UserEndDateBean userEndDateBean) {
		this.userEndDateBean = userEndDateBean;
	}

	public UserTransferOrgunitBean getUserTransferOrgunitBean() {
		return userTransferOrgunitBean;
	}

	public void setUserTransferOrgunitBean(
			UserTransferOrgunitBean userTransferOrgunitBean) {
		this.userTransferOrgunitBean = userTransferOrgunitBean;
	}

	public UserRoleBean getRserRoleBean() {
		return rserRoleBean;
	}

	public void setRserRoleBean(UserRoleBean rserRoleBean) {
		this.rserRoleBean = rserRoleBean;
	}

	public UserDevice getCurrentUserDevice() {
		return currentUserDevice;
	}

	public void setCurrentUserDevice(UserDevice currentUserDevice) {
		this.currentUserDevice = currentUserDevice;
	}

	public UserDeviceOpTimeBean getUserDeviceOpTimeBean() {
		return userDeviceOpTimeBean;
	}

	public void setUserDeviceOpTimeBean(UserDeviceOpTimeBean userDeviceOpTimeBean) {
		this.userDeviceOpTimeBean = userDeviceOpTimeBean;
	}

	public UserBlueDeviceAuthorizeBean getUserBlueDeviceAuthorizeBean() {
		return userBlueDeviceAuthorizeBean;
	}

	public void setUserBlueDeviceAuthorizeBean(
			UserBlueDeviceAuthorizeBean userBlueDeviceAuthorizeBean) {
		this.userBlueDeviceAuthorizeBean = userBlueDeviceAuthorizeBean;
	}

	public CameraSyncBean getCameraSyncBean() {
		return cameraSyncBean;
	}

	public void setCameraSyncBean(CameraSyncBean cameraSyncBean) {
		this.cameraSyncBean = cameraSyncBean;
	}

	public Map<String, List<Integer>> getUserScenes() {
		return userScenes;
	}

	public void setUserScenes(Map<String, List<Integer>> userScenes) {
		this.userScenes = userScenes;
	}
	
}
