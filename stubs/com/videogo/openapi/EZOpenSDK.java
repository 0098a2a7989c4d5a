// Stand-in for the Ezviz open SDK's EZOpenSDK: no Ezviz cloud or camera can be reached here; cloud calls throw "not connected".
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;

public class EZOpenSDK {

	/** 本替身的“未连接萤石云”错误码 */
	private static final int ERROR_NOT_CONNECTED = 400034;
	private static final String NOT_CONNECTED = "萤石云服务不可用（未连接）";

	private static EZOpenSDK instance;
	private static boolean showSDKLog;
	private static boolean p2pEnabled;

	private final String appKey;
	private String accessToken;

	private EZOpenSDK(String appKey) {
		this.appKey = appKey;
	}

	/** 初始化后 getInstance 才返回实例。 */
	public static boolean initLib(Application application, String appKey) {
		instance = new EZOpenSDK(appKey);
		return true;
	}

	public static void finiLib() {
		instance = null;
	}

	public static EZOpenSDK getInstance() {
		return instance;
	}

	public static void showSDKLog(boolean show) {
		// Unlike the Ezviz SDK, this and enableP2P only store the flag. No log output or P2P
		// setting changes.
		showSDKLog = show;
	}

	public static void enableP2P(boolean enable) {
		p2pEnabled = enable;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public EZAccessToken getEZAccessToken() {
		return new EZAccessToken(accessToken);
	}

	public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
		// The Ezviz SDK asks the Ezviz cloud. Here this and each cloud call below always throw
		// BaseException with the fixed code, whatever the arguments.
		throw new BaseException(NOT_CONNECTED, ERROR_NOT_CONNECTED);
	}

	public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
		throw new BaseException(NOT_CONNECTED, ERROR_NOT_CONNECTED);
	}

	public boolean formatStorage(String deviceSerial, int storageIndex) throws BaseException {
		throw new BaseException(NOT_CONNECTED, ERROR_NOT_CONNECTED);
	}

	public String captureCamera(String deviceSerial, int cameraNo) throws BaseException {
		throw new BaseException(NOT_CONNECTED, ERROR_NOT_CONNECTED);
	}

	public void openCloudPage(String deviceSerial) throws BaseException {
		throw new BaseException(NOT_CONNECTED, ERROR_NOT_CONNECTED);
	}

	public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
		throw new BaseException(NOT_CONNECTED, ERROR_NOT_CONNECTED);
	}

	public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
		return new EZPlayer(deviceSerial, cameraNo, null);
	}

	public EZPlayer createPlayerWithUrl(String url) {
		return new EZPlayer(null, 0, url);
	}

	/** 没有设备应答配网，回调不会被调用；返回 false 表示未能发起。 */
	public boolean startConfigWifi(Context context, String deviceSerial, String ssid, String password,
			EZOpenSDKListener.EZStartConfigWifiCallback callback) {
		return false;
	}

	public boolean stopConfigWiFi() {
		return true;
	}

	public void clearStreamInfoCache() {
	}
}
