/*
 * Request and response holder for home management, built on BaseUserInfo. It carries the user's
 * list of homes, the id of the home being worked on, current and new home names, current and new
 * camera ids, a code string, and a transfer account. It also holds a message and a boolean result
 * for the outcome. All members are plain accessors with no logic.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭相关的信息
 */
public class HomeManage extends BaseUserInfo {

    /**
     * Starts empty, so getHomes is non-null by default. setHomes keeps the caller's list by
     * reference.
     */
    private List<HomeObj> homes = new ArrayList<HomeObj>();
    /**
     * Defaults to 2 unless setVersion is called. Nothing in this class reads it.
     */
    private int version = 2;
    private int operationHomeId;//当前家庭操作请求ID
    private String homename;
    /**
     * Paired with homename, so one object can carry both the existing name and its replacement.
     */
    private String newHomename;
    private String editHomeCode;//修改家庭放弃密码
    private String homeTransferUser;//家庭转让用户账号
    private String cameraId;
    /**
     * Paired with cameraId in the same way, holding a current value and a new value side by side.
     */
    private String newCameraId;
    private String message;
    /**
     * Read through isResult, the boolean getter form, and left false until setResult is called.
     */
    private boolean result;

    public String getEditHomeCode() {
        return editHomeCode;
    }

    public void setEditHomeCode(String editHomeCode) {
        this.editHomeCode = editHomeCode;
    }

    public String getHomename() {
        return homename;
    }

    public void setHomename(String homename) {
        this.homename = homename;
    }

    public String getNewHomename() {
        return newHomename;
    }

    public void setNewHomename(String newHomename) {
        this.newHomename = newHomename;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getNewCameraId() {
        return newCameraId;
    }

    public void setNewCameraId(String newCameraId) {
        this.newCameraId = newCameraId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<HomeObj> getHomes() {
        return homes;
    }

    public void setHomes(List<HomeObj> homes) {
        this.homes = homes;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

	public int getOperationHomeId() {
		return operationHomeId;
	}

	public void setOperationHomeId(int operationHomeId) {
		this.operationHomeId = operationHomeId;
	}

	public String getHomeTransferUser() {
		return homeTransferUser;
	}

	public void setHomeTransferUser(String homeTransferUser) {
		this.homeTransferUser = homeTransferUser;
	}
	
	
	
}
