/*
 * Carries one camera log or call operation for a home: who acted (username, mobileId, sysDevice),
 * which camera, which operation code, and the outcome as result and message. Unlike several
 * classes here, it does not extend BaseUserInfo; it declares homeId, username and sysDevice itself
 * and keeps its own send timestamp for TimeCommand. The only member with logic is getCameraName,
 * which substitutes a default label.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.wsn.smarthome.util.StringUtils;

public class BaseLogCameraCommand  implements TimeCommand {
    private long clientSendTime = System.currentTimeMillis();
    private int homeId;
    private String username;
    private String mobileId;// 操作设备
    private String cameraId;
    private String cameraName;
    private String logCameraDevice;// 操作设备
    /**
     * A plain int that defaults to 0; only setCount changes it here.
     */
    private int count;
    private String message;
    private boolean result;

	// gk_user,gk_sys_device_type表的id
    private String sysDevice;

    private int operation;// 1:navcall,2:放弃通话,3:转接UI界面,4:断开某个设备视频连接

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

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * Falls back to a fixed label whenever StringUtils.isEmpty reports the stored name as empty,
     * so callers always get a displayable name; the field itself is left unchanged.
     */
    public String getCameraName() {
        if (StringUtils.isEmpty(cameraName)) {
            return "摄像头";
        }
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getLogCameraDevice() {
        return logCameraDevice;
    }

    public void setLogCameraDevice(String logCameraDevice) {
        this.logCameraDevice = logCameraDevice;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public String getSysDevice() {
        return sysDevice;
    }

    public void setSysDevice(String sysDevice) {
        this.sysDevice = sysDevice;
    }
    public long getClientSendTime() {
        return clientSendTime;
    }
}
