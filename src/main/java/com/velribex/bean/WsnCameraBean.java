/*
 * Carries one camera's server record and its live connection state in a single object, so beans in
 * a list built from the server reply can be updated in place as connections open and close. The
 * runtime fields start at Java defaults on every parsed bean: userId 0, cameraType 0,
 * cameraconnect false and count 0. Nothing here links them to each other; callers keep them
 * consistent.
 */
package com.velribex.bean;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

/**
 * One camera of the camera list (getCameraList.json "cameras" / "creatorCameras"). The server
 * fields are filled by fastjson; userId, cameraType, cameraconnect and count are set at run time
 * from the DeviceSDK connection (userId is the connection handle, cameraType the last
 * connection status, 100 = online). The cover drawable is kept only in memory.
 */
public class WsnCameraBean implements Serializable {

	private String cameraId;
	private String cameraName;
	private String account;
	private String password;
	private String passwordEds;
	private String username;
	private String fullSerial;
	/** 厂家，见CameraManufacturers */
	private int manufacturers;
	private String wifiSsid;
	private String wifiPassword;
	/**
	 * Left null when the reply has no such key. Parsing the date form is left to fastjson.
	 */
	private Date createDate;
	private String createUserId;
	private Date updateDate;
	private String updateUserId;
	/** 用户摄像头授权是否选中 */
	private boolean selected;

	/** 连接句柄，0表示未连接 */
	private long userId;
	/** 连接状态 */
	private int cameraType;
	private boolean cameraconnect;
	/** 连接数 */
	private int count;
	/** 封面图，不序列化 */
	private transient Drawable drawable;

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordEds() {
		return passwordEds;
	}

	public void setPasswordEds(String passwordEds) {
		this.passwordEds = passwordEds;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFullSerial() {
		return fullSerial;
	}

	public void setFullSerial(String fullSerial) {
		this.fullSerial = fullSerial;
	}

	public int getManufacturers() {
		return manufacturers;
	}

	public void setManufacturers(int manufacturers) {
		this.manufacturers = manufacturers;
	}

	public String getWifiSsid() {
		return wifiSsid;
	}

	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public String getWifiPassword() {
		return wifiPassword;
	}

	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}

	/**
	 * Returns the bean's own Date object rather than a copy, so changing the returned Date changes
	 * this bean.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getUpdateUserId() {
		return updateUserId;
	}

	public void setUpdateUserId(String updateUserId) {
		this.updateUserId = updateUserId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * A freshly parsed bean returns 0 here, which means not connected until a handle is set.
	 */
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getCameraType() {
		return cameraType;
	}

	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}

	/**
	 * As a boolean getter named with "is", it gives the JSON property the name cameraconnect.
	 */
	public boolean isCameraconnect() {
		return cameraconnect;
	}

	public void setCameraconnect(boolean cameraconnect) {
		this.cameraconnect = cameraconnect;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * serialize = false on the getter keeps the image out of JSON output, and deserialize = false
	 * on the setter keeps any JSON key from reaching it. Because the field is transient, Java
	 * serialization also skips it, so a deserialized bean has a null drawable.
	 */
	@JSONField(serialize = false, deserialize = false)
	public Drawable getDrawable() {
		return drawable;
	}

	@JSONField(serialize = false, deserialize = false)
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
