/*
 * Declares numeric codes for kinds of camera change and a callback, onReload, that receives a
 * device id together with one of those codes.
 */
package com.velribex.activity;

public interface IReload {
	public static final int addCameraType = 1;
	public static final int modifyCameraNameType = 2;
	public static final int modifyCameraServerPwdType = 3;
	public static final int modifyCameraFirmwarePwdType = 4;
	public static final int deleteCameraType = 5;
	public static final int cameraWifiSetType = 6;
	public static final int reSetCameraType = 7;
	public static final int updateCameraImageType = 8;
	public void onReload(String did,int reloadType);
}
