/*
 * Serializable bean that carries one user-to-device record: numeric ids, plain strings, on/off
 * flags, two dates and a nested WsnUser. Each field's fastjson @JSONField name is identical to its
 * Java name. The getters and setters only store and return values. The one exception is getScenes,
 * which replaces an empty value with "[]". Fields such as devices, blueDevices, deviceOpTimes and
 * scenes are held as raw strings and are not parsed here.
 */
package com.privovel.wsn.smarthome.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.privovel.canting.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class UserDevice implements Serializable {

	@JSONField(name = "homeId")
	private int homeId;

	@JSONField(name = "username")
	private String username;

	@JSONField(name = "orgunitId")
	private int orgunitId;

	@JSONField(name = "devices")
	private String devices;

	@JSONField(name = "blueDevices")
	private String blueDevices;

	@JSONField(name = "homeCameraSync")
	private boolean homeCameraSync = false;

	@JSONField(name = "cameraSwitch")
	private boolean cameraSwitch;

	@JSONField(name = "deviceOpTimes")
	private String deviceOpTimes;

	@JSONField(name = "enable")
	private boolean enable;

	@JSONField(name = "dateEnable")
	private boolean dateEnable;

	@JSONField(name = "roleId")
	private int roleId;

	@JSONField(name = "createDate")
	private Date createDate;

	@JSONField(name = "endDate")
	private Date endDate;

	@JSONField(name = "remark")
	private String remark;

	@JSONField(name = "scenes")
	private String scenes;

	@JSONField(name = "wsnUser")
	private WsnUser wsnUser;

	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getOrgunitId() {
		return orgunitId;
	}

	public void setOrgunitId(int orgunitId) {
		this.orgunitId = orgunitId;
	}

	/**
	 * getEnable and isEnable further down both return the same enable field, so the flag can be
	 * read under either accessor name.
	 */
	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isCameraSwitch() {
		return cameraSwitch;
	}

	public void setCameraSwitch(boolean cameraSwitch) {
		this.cameraSwitch = cameraSwitch;
	}

	public String getDevices() {
		return devices;
	}

	public void setDevices(String devices) {
		this.devices = devices;
	}

	public String getBlueDevices() {
		return blueDevices;
	}

	public void setBlueDevices(String blueDevices) {
		this.blueDevices = blueDevices;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isDateEnable() {
		return dateEnable;
	}

	public void setDateEnable(boolean dateEnable) {
		this.dateEnable = dateEnable;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public WsnUser getWsnUser() {
		return wsnUser;
	}

	public void setWsnUser(WsnUser wsnUser) {
		this.wsnUser = wsnUser;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getDeviceOpTimes() {
		return deviceOpTimes;
	}

	public void setDeviceOpTimes(String deviceOpTimes) {
		this.deviceOpTimes = deviceOpTimes;
	}

	public String getScenes() {
		// When StringUtils.isEmpty judges the stored value empty, the text "[]" is returned
		// instead. Callers therefore receive an empty-array string rather than the stored empty
		// value. The field itself is left unchanged.
		if (StringUtils.isEmpty(scenes)) {
			return "[]";
		}
		// A non-empty value is returned exactly as it was set. It is not parsed or checked here.
		return scenes;
	}

	public void setScenes(String scenes) {
		this.scenes = scenes;
	}

	public boolean isEnable() {
		return enable;
	}

	public boolean isHomeCameraSync() {
		return homeCameraSync;
	}

	public void setHomeCameraSync(boolean homeCameraSync) {
		this.homeCameraSync = homeCameraSync;
	}

}
