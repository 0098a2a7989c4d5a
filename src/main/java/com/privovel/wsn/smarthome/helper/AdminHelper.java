/*
 * Builds and sends account-administration requests for the current home. Each public method
 * creates a new BaseAcctAdmin and sets one OpDeviceEnum constant's name as the admin code. It
 * fills the same header from the shared MinaHelper returned by SmartHomeApp.getInstanceHelper():
 * home id, logged-in username and home creator, plus the device info of the PrivovelApp instance.
 * It then attaches an operation-specific payload and passes the object to sendHomeCmd. No method
 * returns a value or keeps state between calls, so no result reaches the caller from here.
 */
package com.privovel.wsn.smarthome.helper;

import com.privovel.app.PrivovelApp;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.CameraSwicthBean;
import com.privovel.wsn.smarthome.bean.CameraSyncBean;
import com.privovel.wsn.smarthome.bean.DeviceOpTimeBean;
import com.privovel.wsn.smarthome.bean.RenameRemarBean;
import com.privovel.wsn.smarthome.bean.UserBlueDeviceAuthorizeBean;
import com.privovel.wsn.smarthome.bean.UserDeviceOpTimeBean;
import com.privovel.wsn.smarthome.bean.UserEndDateBean;
import com.privovel.wsn.smarthome.bean.UserRoleBean;
import com.privovel.wsn.smarthome.bean.UserTransferOrgunitBean;
import com.privovel.wsn.smarthome.obj.BaseAcctAdmin;
import com.privovel.wsn.smarthome.util.MobileUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送管理员相关请求的工具类<br>
 */
public class AdminHelper {

	/**
	 * 获取家庭中管理的所有账户<br>
	 */
	public static void listAccount(){
		// The list request carries only the header; no account map, device map or bean payload is
		// set.
		BaseAcctAdmin adm = new BaseAcctAdmin();
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_LIST.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		mina.sendHomeCmd(adm);
	}
	
	/**
	 * 启用家庭成员账户<br>
	 * @param username
	 */
	public static void enableAccount(String username){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_ENABLE.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		// The username set in the header is the logged-in sender taken from MinaHelper, not the
		// account being changed; the target account travels in the payload set below.
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		// The target goes into a one-entry map keyed by username whose Boolean value is the wanted
		// state, for example {username=true} to enable; LinkedHashMap keeps the entries in
		// insertion order.
		LinkedHashMap<String,Boolean> accts = new LinkedHashMap<String,Boolean>();
		accts.put(username, true);
		adm.setAccts(accts);
		mina.sendHomeCmd(adm);
	}
	
	/**
	 * 禁用家庭成员账户<br>
	 * @param username
	 */
	public static void disableAccount(String username){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_DISABLE.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		LinkedHashMap<String,Boolean> accts = new LinkedHashMap<String,Boolean>();
		// Same single-entry map shape as the enable request; only the admin code and the value
		// differ, for example {username=false}.
		accts.put(username, false);
		adm.setAccts(accts);
		mina.sendHomeCmd(adm);
	}
	
	/**
	 * 禁用成员账号的开关控制摄像头权限<br>
	 * @param username
	 * @param enable 是否开通 开关控制摄像头的权限
	 */
	public static void disableCameraSwicth(String username,boolean enable){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		// The caller's enable flag is forwarded unchanged inside the CameraSwicthBean, so true
		// grants and false revokes the switch-camera permission under the same admin code.
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_CAMERA_SWICTH_ENABLE.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		CameraSwicthBean camera = new CameraSwicthBean();
		camera.setUsername(username);
		camera.setEnable(enable);
		adm.setCameraSwicthBean(camera);
		mina.sendHomeCmd(adm);
	}
	
	/**
	 * 禁用成员账号的同步摄像头的权限<br>
	 * @param username
	 * @param enable
	 */
	public static void disableHomeCameraSync(String username,boolean enable){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		// As with the camera switch request, one admin code covers both directions and the enable
		// flag in the CameraSyncBean decides whether sync permission is granted or revoked.
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_CAMERA_SYNC_ENABLE.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		CameraSyncBean camera = new CameraSyncBean();
		camera.setUsername(username);
		camera.setEnable(enable);
		adm.setCameraSyncBean(camera);
		mina.sendHomeCmd(adm);
	}

	/**
	 * 删除家庭成员账户<br>
	 * @param username
	 */
	public static void deleteAccount(String username){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_DELETE.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		// Deletion reuses the userDevices map shape: the target username maps to an empty list, so
		// the request names the account but carries no device entries.
		Map<String, List<Integer>> userDevices = new HashMap<String, List<Integer>>();
		userDevices.put(username, new ArrayList<Integer>());
		adm.setUserDevices(userDevices);
		mina.sendHomeCmd(adm);
	}

	/**
	 * 添加家庭成员<br>
	 * @param userDevices
	 */
	public static void addAccount(Map<String, List<Integer>> userDevices){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_ADD.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		// The caller's map of username to device integer lists is attached as passed; null or
		// empty maps are not checked before sending.
		adm.setUserDevices(userDevices);
		mina.sendHomeCmd(adm);
	}

	/**
	 * 管理员修改账户的设备列表和场景<br>
	 * @param userDevices
	 * @param userScenes
	 */
	public static void resetUserAccountInfo(Map<String, List<Integer>> userDevices,Map<String, List<Integer>> userScenes){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_RESET.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		// Both maps, username to device lists and username to scene lists, go out together in one
		// OP_ACCT_RESET request; neither is validated here.
		adm.setUserDevices(userDevices);
		adm.setUserScenes(userScenes);
		mina.sendHomeCmd(adm);
	}
	
	/**
	 * 修改用户备注名称<br>
	 * @param username
	 * @param remark
	 */
	public static void remarkAccount(String username,String remark){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_REMARK.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		// The target username and the new remark travel together in a RenameRemarBean, while the
		// header username stays the sender.
		RenameRemarBean renameRemar = new RenameRemarBean();
		renameRemar.setUsername(username);
		renameRemar.setRenameRemark(remark);
		adm.setRenameRemarBean(renameRemar);
		mina.sendHomeCmd(adm);
	}
	
	/**
	 * 设置成员的有效期<br>
	 * @param username
	 * @param enable
	 * @param endDate
	 */
	public static void userEndDateSet(String username,boolean enable,Date endDate){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_END_TIME_SET.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		// The end date and the dateEnable flag are sent as given, so a null date or a date already
		// past goes out unchanged.
		UserEndDateBean userEndDateBean = new UserEndDateBean();
		userEndDateBean.setUsername(username);
		userEndDateBean.setEndDate(endDate);
		userEndDateBean.setDateEnable(enable);
		adm.setUserEndDateBean(userEndDateBean);
		mina.sendHomeCmd(adm);
	}
	/**
	 * 转移组设置<br>
	 * @param username
	 * @param originalUnit
	 * @param transferOrgunit
	 */
	public static void userTransferOrgunitSet(String username,int originalUnit,int transferOrgunit){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_TRANSFER_ORGUNIT_SET.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		// Both the current and the target unit numbers are sent, so the caller must supply the
		// member's existing unit as well as the new one.
		UserTransferOrgunitBean bean = new UserTransferOrgunitBean();
		bean.setUsername(username);
		bean.setOriginalUnit(originalUnit);
		bean.setTransferOrgunit(transferOrgunit);
		adm.setUserTransferOrgunitBean(bean);
		mina.sendHomeCmd(adm);
	}
	/**
	 * 角色转移设置<br>
	 * @param username
	 * @param originalRole
	 * @param transferRole
	 */
	public static void userTransferRoleSet(String username,int originalRole,int transferRole){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_CHANGE_ROLE_SET.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		
		// As with the unit transfer, the request carries both the original and the target role
		// values; the bean is attached through setRserRoleBean.
		UserRoleBean bean = new UserRoleBean();
		bean.setUsername(username);
		bean.setOriginalRole(originalRole);
		bean.setTransferRole(transferRole);
		adm.setRserRoleBean(bean);
		mina.sendHomeCmd(adm);
	}
	
	/**
	 * 设备控制时间段设置<br>
	 * @param username
	 * @param deviceOpTimeBeans
	 */
	public static void userDeviceOpTimeSet(String username,List<DeviceOpTimeBean> deviceOpTimeBeans){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_DEVICE_OP_TIMES_SET.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		// The whole list of DeviceOpTimeBean entries is attached for one user in a single request.
		UserDeviceOpTimeBean userDeviceOpTimeBean = new UserDeviceOpTimeBean();
		userDeviceOpTimeBean.setDeviceOpTimeBeans(deviceOpTimeBeans);
		userDeviceOpTimeBean.setUsername(username);
		adm.setUserDeviceOpTimeBean(userDeviceOpTimeBean);
		mina.sendHomeCmd(adm);
	}
	
	/**
	 * 用户设备授权设置<br>
	 * @param username 授权用户
	 * @param redDeviceIds 设备id列表
	 */
	public static void userBlueDeviceAuthorizeSet(String username,List<Integer> redDeviceIds){
		BaseAcctAdmin adm = new BaseAcctAdmin();
		adm.setAdminCode(OpDeviceEnum.OP_ACCT_BLUE_DEVICE_AUTHORIZE.name());
		MinaHelper mina = SmartHomeApp.getInstanceHelper();
		adm.setHomeId(mina.getHomeId());
		adm.setUsername(mina.getUsername());
		adm.setHomeCreator(mina.getCreator());
		adm.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		// The list passed as redDeviceIds is stored as the bean's blue device ids without
		// filtering or copying in this method.
		UserBlueDeviceAuthorizeBean bean = new UserBlueDeviceAuthorizeBean();
		bean.setUsername(username);
		bean.setBlueDeviceIds(redDeviceIds);
		adm.setUserBlueDeviceAuthorizeBean(bean);
		mina.sendHomeCmd(adm);
	}
}
