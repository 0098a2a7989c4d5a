/*
 * Manages camera connections, the cached camera list and camera requests to the smart home server.
 * Non-EZ cameras are connected through DeviceSDK. openCameraDevice reuses the connection id stored
 * on a WsnCameraBean when the app's channel registry confirms that id belongs to the same
 * cameraId; otherwise it creates a new connection and registers its channel. The destroy methods
 * close those connections and remove their registry entries. EZ cameras are skipped on those paths
 * and tracked instead in the static ezCameraMap, keyed by device serial. The list-wide open and
 * destroy methods are synchronized but return after starting a thread, so the loop itself runs
 * outside the class lock.
 */
package com.velribex.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.StringUtil;
import com.privovel.wsn.smarthome.enums.CameraManufacturers;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.velribex.bean.ChannelDetail;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.interfaces.CameraOpInterface;
import com.velribex.util.ContentCommon;
import com.velribex.util.FileUtil;
import com.velribex.util.StringUtils;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import hsl.p2pipcam.nativecaller.DeviceSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPCamHelper {

	protected static final String REQUESTS_DELETE_TAG = "RequestDelete"; // 删除摄像头请求标记
	private static final String REQUESTS_STOP_EZ_PTZ_TAG = "requestsStopEZPtz"; //萤石摄像头云台操作请求标记

	//category为UNKNOWN或属于指定型号时返回true
	public static boolean isHKCamera(EZDeviceInfo info) {
		if (null == info)
			return false;
		String category = info.getCategory();
		String device = info.getDeviceType();
		if (StringUtil.isEmpty(category) || StringUtil.isEmpty(device))
			return false;
		return category.equalsIgnoreCase("UNKNOWN")
				|| device.equalsIgnoreCase("DS-2CD2310FD-IS")
				|| device.equalsIgnoreCase("DS-2CD2710FD-IS")
				|| device.equalsIgnoreCase("DS-2CD2T10FD-I3S")
				|| device.equalsIgnoreCase("DS-2CD2Q10FD-IW")
				|| device.equalsIgnoreCase("DS-2CD2310D-I");
	}
	
	/**
	 * True only when the code equals the YING_SHI manufacturer code; the bean overload below also
	 * returns false for a null camera.
	 */
	public static boolean isEZCamera(int manufacturers) {
		return manufacturers == CameraManufacturers.YING_SHI.getManufacturers();
	}
	
	public static boolean isEZCamera(WsnCameraBean camera) {
		return camera != null && camera.getManufacturers() == CameraManufacturers.YING_SHI.getManufacturers();
	}

	/**
	 *  萤石设备抓拍一张图保存到本地，并广播通知刷新摄像头列表
	 */
	public static void ezDeviceSnapshotsHandle(final EZDeviceInfo mDeviceInfo,final EZPlayer mEZPlayer) {
		if (mDeviceInfo == null || mEZPlayer == null) {
			return;
		}
		// Capture, file write and broadcast run on a new thread, so the caller is not blocked. For
		// serial "ABC123", the image is saved as "ABC123.jpg" and the broadcast carries "ABC123"
		// under "uuid". A null bitmap or any exception means no broadcast is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap bitmap = mEZPlayer.capturePicture();
					if (bitmap != null) {
						String fullSerial = mDeviceInfo.getDeviceSerial();
						FileUtil.bitmapTofile(bitmap, fullSerial + ".jpg");
						Intent intent = new Intent("refresh_camera_receiver");
						intent.putExtra("uuid", fullSerial);
						intent.putExtra("opType", 8);
						PrivovelApp.getInstance().sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/** 打印萤石设备封面及首个通道的封面地址 */
	public static void ezDeviceCoverTest(EZDeviceInfo mCameraInfo) {
		if (mCameraInfo == null) {
			return;
		}
		String deviceCover = mCameraInfo.getDeviceCover();
		System.out.println(mCameraInfo.getDeviceSerial() + " := " + deviceCover);

		// When the channel list is null or empty, deviceCover keeps the device-level value, so the
		// same address is printed twice.
		List<EZCameraInfo> mList = mCameraInfo.getCameraInfoList();
		if (mList != null && !mList.isEmpty()) {
			deviceCover = mList.get(0).getCameraCover();
		}

		System.out.println(mCameraInfo.getDeviceSerial() + " ::= " + deviceCover);
	}

	/** 在后台线程中打开列表里非萤石摄像头的连接 */
	public static synchronized void openCameraStatusThread(final Activity activity, final List<WsnCameraBean> wsnCameraBeans) {
		// A null activity or a null or empty list starts no thread.
		if (activity == null || wsnCameraBeans == null || wsnCameraBeans.isEmpty()) return;
		new Thread() {
			public void run() {
				for (int i = 0; i < wsnCameraBeans.size(); i++) {
					try{
						if (activity.isFinishing()) continue;
						WsnCameraBean wsnCamera = wsnCameraBeans.get(i);
						if (activity.isFinishing()) break;
						// EZ cameras are left untouched here, so their userId is not changed.
						if (wsnCamera.getManufacturers() == CameraManufacturers.YING_SHI.getManufacturers()) {
							//萤石摄像头不在此打开连接
						}else {
							// openCameraDevice returns 0 on failure, so a failed open stores 0 as
							// the camera's userId.
							long userId = openCameraDevice(wsnCamera);
							wsnCamera.setUserId(userId);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/** 销毁列表中所有摄像头连接 */
	public static synchronized void destroyCameraStatusThread(final List<WsnCameraBean> wsnCameraBeans) {
		if (wsnCameraBeans == null || wsnCameraBeans.isEmpty()) return;
		new Thread() {
			public void run() {
				for (int i = 0; i < wsnCameraBeans.size(); i++) {
					try{
						WsnCameraBean wsnCamera = wsnCameraBeans.get(i);
						String cameraId = wsnCamera.getCameraId();
						// Cameras without an id or account, or with a null password, are skipped,
						// so their connection is left as it is.
						if (StringUtils.isEmpty(cameraId)
								|| StringUtils.isEmpty(wsnCamera.getAccount())
								|| wsnCamera.getPassword() == null) continue;
						if (wsnCamera.getManufacturers() == CameraManufacturers.YING_SHI.getManufacturers()) {
							//萤石摄像头不在此销毁连接
						}else {
							long userId = wsnCamera.getUserId();
							// Only a positive id is destroyed. Resetting it to 0 makes the next
							// openCameraDevice create a new connection instead of reusing a closed
							// id.
							if (userId > 0) {
								//注销第三方摄像头连接
								DeviceSDK.destoryDevice(userId);
								//从连接列表中移除
								PrivovelApp.getInstance().removeCameraConnectionChannel(userId, cameraId);
								wsnCamera.setUserId(0);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/** 
	 * 销毁摄像头的连接通道，萤石摄像头只从萤石设备列表中移除
	 * */
	public static synchronized void destroyCameraConnection(String cameraId, int menufacturers) {
		// EZ cameras have no DeviceSDK channel, so here they are only dropped from ezCameraMap,
		// using cameraId as the serial key.
		if (isEZCamera(menufacturers)) {
			removeEZDeviceInfo(cameraId);
		}else {
			destroyCameraConnection(cameraId);
		}
	}

	/** 销毁摄像头所有的连接通道 */
	public static synchronized void destroyCameraConnection(String cameraId) {
		try{
			if (StringUtils.isEmpty(cameraId)) return;
			//所有连接通道
			List<ChannelDetail> cameraChannelDetails = PrivovelApp.getInstance().getCameraChannelDetails(cameraId);
			// Every channel registered for this cameraId is closed and unregistered. Unlike
			// destroyCameraStatusThread, this leaves any userId stored on a bean unchanged.
			for (ChannelDetail info : cameraChannelDetails) {
				DeviceSDK.destoryDevice(info.getUserId());
				//从连接列表中移除
				PrivovelApp.getInstance().removeCameraConnectionChannel(info.getUserId(), cameraId);
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}

	/** 打开摄像头连接，返回连接的userId，失败返回0 */
	public static synchronized long openCameraDevice(WsnCameraBean camera) {
		// A null camera or password, or an empty id or account, returns 0 without touching
		// DeviceSDK.
		if (camera == null || camera.getPassword() == null) return 0;
		try{
			long userId = 0;
			String cameraId = camera.getCameraId();
			String account = camera.getAccount();
			if (StringUtils.isEmpty(cameraId) || StringUtils.isEmpty(account)) return 0;
			// An existing id is reused only when the registry has a channel for it with the same
			// cameraId, compared ignoring case. A missing channel or a different camera falls
			// through to create a new connection.
			if (camera.getUserId() > 0) {
				//已存在userId时，检查对应通道是否存在且属于该摄像头，否则重新创建实例连接
				ChannelDetail info = PrivovelApp.getInstance().getCameraChannelDetail(camera.getUserId());
				if (info == null) {
					System.out.println("-------------------------指定通道不存在，重新创建实例连接----------------------------------------------");
				}else if (cameraId.equalsIgnoreCase(info.getCameraId())){
					// Only result -3 clears the old id and falls through to create a new one.
					// Every other result returns the stored id unchanged; for example, -2 returns
					// the current userId without any new connection.
					int result = DeviceSDK.openDevice(camera.getUserId()); // 打开摄像头连接
					if(result == 1){
						return camera.getUserId(); // 连接成功
					} else if(result == -3){
						System.out.println("-------------------------无效的userId :" + camera.getUserId());
						DeviceSDK.destoryDevice(camera.getUserId());
						PrivovelApp.getInstance().removeCameraConnectionChannel(camera.getUserId(), cameraId);
						System.out.println("-------------------------清除无效的userId :" + camera.getUserId() + " 重新创建实例连接");
						camera.setUserId(0);
					} else if (result == 0) {
						System.out.println("-------------------------SDK API执行失败-----------------------------------------------");
						return camera.getUserId();
					} else if (result == -1) {
						System.out.println("-------------------------SDK未初始化-----------------------------------------------");
						return camera.getUserId();
					} else if (result == -2) {
						System.out.println("-------------------------超过最大连接数-----------------------------------------------");
						return camera.getUserId();
					} else if (result == -4) {
						System.out.println("-------------------------AP_ERROR_LINK_MODE-----------------------------------------------");
						return camera.getUserId();
					} else if (result == -5) {
						System.out.println("-------------------------AP_ERROR_ALLOC_FAILED-----------------------------------------------");
						return camera.getUserId();
					} else if (result == -6) {
						System.out.println("-------------------------AP_ERROR_PARAMETERS-----------------------------------------------");
						return camera.getUserId();
					} else {
						System.out.println("-------------------------连接返回未知状态-----------------------------------------------");
						return camera.getUserId();
					}
				}else {
					System.out.println("-------------------------指定通道存在，但不是对应的摄像头，需重新创建实例----------------------------------------------");
				}
			}
			// Reached when the camera had no id, when its channel was missing or belonged to
			// another camera, or after a -3 result.
			userId = DeviceSDK.createDevice(
					camera.getAccount(),
					camera.getPassword(),
					"",
					0,
					cameraId,
					1);
			// A non-positive id is returned as is, without being stored on the bean or registered.
			// The result of the following openDevice call is not checked.
			if (userId > 0) {
				camera.setUserId(userId);	// 设置登录返回的UserId
				// 缓存连接通道
				PrivovelApp.getInstance().addCameraConnectionChannel(userId, cameraId, ContentCommon.NET_EVENT_INIT_INSTANCE);
				DeviceSDK.openDevice(userId); // 打开摄像头连接
			}
			return userId;
		}catch(Exception exception){
			exception.printStackTrace();
			return 0;
		}
	}

	/**
	 * 获取本地缓存的设备信息
	 * @param cameraId  cameraId
	 * @return WsnCameraBean
	 */
	public static synchronized WsnCameraBean getCacheWsnCameraBean(String cameraId) {
		try {
			// The camera list is read back from the "CAMERA_DEVICES" setting as JSON. An empty
			// setting, a parse failure or a camera with a null id ends in null.
			String list = PrivovelApp.getInstance().getStringFromSetting("CAMERA_DEVICES");
			if (StringUtils.isEmpty(list)) return null;
			WsnCameraList wsnCameraList = JSON.parseObject(list, WsnCameraList.class);
			List<WsnCameraBean> cameras = wsnCameraList.getCameras();
			// A missing list is treated as empty, so the lookup returns null. The first camera
			// whose id matches, ignoring case, wins.
			if (cameras == null) cameras = new ArrayList<WsnCameraBean>();
			for (WsnCameraBean camera : cameras) {
				if(camera.getCameraId().equalsIgnoreCase(cameraId)) return camera;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same lookup as getCacheWsnCameraBean, but returns the matching camera's fullSerial, or null
	 * when there is no match.
	 */
	public static synchronized String getCacheFullSerial(String cameraId) {
		try {
			String list = PrivovelApp.getInstance().getStringFromSetting("CAMERA_DEVICES");
			if (StringUtils.isEmpty(list)) return null;
			WsnCameraList wsnCameraList = JSON.parseObject(list, WsnCameraList.class);
			List<WsnCameraBean> cameras = wsnCameraList.getCameras();
			if (cameras == null) cameras = new ArrayList<WsnCameraBean>();
			for (WsnCameraBean camera : cameras) {
				if(camera.getCameraId().equalsIgnoreCase(cameraId)) return camera.getFullSerial();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Only the fields set below are copied into a new bean; others, such as manufacturers and
	 * fullSerial, keep a new WsnCameraBean's defaults. A null source throws.
	 */
	public static WsnCameraBean copyCameraBean(WsnCameraBean sourceCameraBean) {
		WsnCameraBean targetCameraBean = new WsnCameraBean();
		targetCameraBean.setUserId(sourceCameraBean.getUserId());
		targetCameraBean.setAccount(sourceCameraBean.getAccount());
		targetCameraBean.setCameraId(sourceCameraBean.getCameraId());
		targetCameraBean.setCameraName(sourceCameraBean.getCameraName());
		targetCameraBean.setCameraType(sourceCameraBean.getCameraType());
		targetCameraBean.setCreateDate(sourceCameraBean.getCreateDate());
		targetCameraBean.setCreateUserId(sourceCameraBean.getCreateUserId());
		targetCameraBean.setPassword(sourceCameraBean.getPassword());
		targetCameraBean.setPasswordEds(sourceCameraBean.getPasswordEds());
		targetCameraBean.setUpdateDate(sourceCameraBean.getUpdateDate());
		targetCameraBean.setUpdateUserId(sourceCameraBean.getUpdateUserId());
		targetCameraBean.setWifiPassword(sourceCameraBean.getWifiPassword());
		targetCameraBean.setWifiSsid(sourceCameraBean.getWifiSsid());
		targetCameraBean.setUserId(sourceCameraBean.getUserId());
		targetCameraBean.setUsername(sourceCameraBean.getUsername());
		return targetCameraBean;
	}

	/** 去掉cameraId中的"-"并转为大写 */
	public static String cameraIdConvert(String cameraId) {
		// For example, "ab-12-cd" becomes "AB12CD". A null or empty id is returned unchanged.
		if (!StringUtils.isEmpty(cameraId)){
			String converId = cameraId.replace("-", "");
			return converId.toUpperCase();
		}
		return cameraId;
	}
	
	//--------------------------------------------------------萤石账号摄像头列表-----------------------------------------------------
	public static Map<String, EZDeviceInfo> ezCameraMap = new HashMap<String, EZDeviceInfo>(); //萤石设备列表
	/** 获取指定的萤石设备 */
	public static EZDeviceInfo getEZDeviceInfo(String deviceSerial) {
		// Returns null both for an absent serial and for a serial mapped to null.
		if (ezCameraMap.containsKey(deviceSerial)) {
			return ezCameraMap.get(deviceSerial);
		}
		return null;
	}
	/** 添加指定的萤石设备 */
	public static void addEZDeviceInfo(String deviceSerial, EZDeviceInfo camera) {
		ezCameraMap.put(deviceSerial, camera);
	}
	/** 移除指定的萤石设备 */
	public static void removeEZDeviceInfo(String deviceSerial) {
		if (ezCameraMap.containsKey(deviceSerial)) {
			ezCameraMap.remove(deviceSerial);
		}
	}
	/** 设置萤石设备的防区状态 */
	public static void updateEZDeviceDefence(String deviceSerial, int defence) {
		// The update methods do nothing when the serial is not in the map.
		if (ezCameraMap.containsKey(deviceSerial)) {
			EZDeviceInfo camera = ezCameraMap.get(deviceSerial);
			camera.setDefence(defence);
		}
	}

	/** 设置萤石设备是否加密 */
	public static void updateEZDeviceEncrypt(String deviceSerial, int isEncrypt) {
		if (ezCameraMap.containsKey(deviceSerial)) {
			EZDeviceInfo camera = ezCameraMap.get(deviceSerial);
			camera.setIsEncrypt(isEncrypt);
		}
	}

	/** 设置萤石设备名称 */
	public static void updateEZDeviceName(String deviceSerial, String deviceName) {
		if (ezCameraMap.containsKey(deviceSerial)) {
			EZDeviceInfo camera = ezCameraMap.get(deviceSerial);
			camera.setDeviceName(deviceName);
		}
	}
	/** 设置萤石设备在线状态 */
	public static void updateEZDeviceStatus(String deviceSerial, int status) {
		if (ezCameraMap.containsKey(deviceSerial)) {
			EZDeviceInfo camera = ezCameraMap.get(deviceSerial);
			camera.setStatus(status);
		}
	}
	/** 移除所有的萤石设备 */
	public static void removeAllEZDeviceInfo() {
		ezCameraMap.clear();
	}
	
	/** 删除摄象头,将摄象头从服务器端删除 */
	public static void deleteCamera(final Context context, String username, final String serialNoStr, 
			RequestQueue queue, final CameraOpInterface cameraOpInterface) {
		// The username and cameraId are URL-encoded before signing. SignKeyHelp builds the signed
		// query from this list and the current user's sign key and number, and the result is
		// appended after "?".
		List<String> data = new ArrayList<String>();
		data.add("username=" + URLEncoderUtil.urlEncoder(username));
		data.add("cameraId=" + URLEncoderUtil.urlEncoder(serialNoStr));
		data.add("version=" + 2);
		String apiUrl = SmartHomeConstant.getHomeBaseHttp()+"/wsncamera/deleteCamera.json?";
		String urlinfo = SignKeyHelp.createSign(data, AccountUtil.getUser(null).getSignKeySH(), AccountUtil.getUser(null).getNumber());
		apiUrl += urlinfo;
		CustomStringRequest customRequest = new CustomStringRequest(0, apiUrl, null, 
				new CustomListener<String>(context, queue, REQUESTS_DELETE_TAG, true) {
			@Override
			public void onSuccess(final String response) {
				// The response is handed over raw together with the cameraId it was for; parsing
				// is left to the CameraOpInterface.
				if (cameraOpInterface != null) {
					cameraOpInterface.deleteCameraResult(serialNoStr, response);
				}
			}
		});
		customRequest.addHeader("Accept-Encoding", "gzip, deflate");
		// Tagging lets requests queued under REQUESTS_DELETE_TAG be found by that tag on the
		// queue.
		customRequest.setTag(REQUESTS_DELETE_TAG);
		queue.add(customRequest);
	}

	/** 停止摄像头操作 */
    public static void stopEZPtzHandle(final Activity activity, RequestQueue queue, String username, String cameraId, int channelNo, int command) {
        // Unlike deleteCamera, the username and cameraId are added without URL encoding. The
        // command value is sent as "direction".
        User user = AccountUtil.getUser(null);
        List<String> data = new ArrayList<String>();
        data.add("username=" + username);
        data.add("cameraId=" + cameraId);
        data.add("channelNo=" + channelNo);
        data.add("direction=" + command);

        String apiUrl = SmartHomeConstant.getHomeBaseHttp()+"/admin/wsncamera/stopPtz.json?";
        String urlinfo = SignKeyHelp.createSign(data, user.getSignKeySH(), user.getNumber());
        apiUrl += urlinfo;

        CustomStringRequest customRequest = new CustomStringRequest(
        		0, apiUrl, null, new CustomListener<String>(activity, queue, REQUESTS_STOP_EZ_PTZ_TAG, false) {

			@Override
			public void onSuccess(String result) {
				
				System.out.println("云台停止操作结果：" + result);
			}
        });
        customRequest.setTag(REQUESTS_STOP_EZ_PTZ_TAG);
        queue.add(customRequest);
	}
	/** 启动摄像头控制 */
    public static void startEZPtzHandle(final Activity activity, RequestQueue queue, String username, String cameraId, int channelNo, int command) {
        // Builds the same signed parameters as stopEZPtzHandle, but sends them to startPtz; the
        // response is only printed.
        User user = AccountUtil.getUser(null);
        List<String> data = new ArrayList<String>();
        data.add("username=" + username);
        data.add("cameraId=" + cameraId);
        data.add("channelNo=" + channelNo);
        data.add("direction=" + command);

        String apiUrl = SmartHomeConstant.getHomeBaseHttp()+"/admin/wsncamera/startPtz.json?";
        String urlinfo = SignKeyHelp.createSign(data, user.getSignKeySH(), user.getNumber());
        apiUrl += urlinfo;
        CustomStringRequest customRequest = new CustomStringRequest(
        		0, apiUrl, null, new CustomListener<String>(activity, queue, REQUESTS_STOP_EZ_PTZ_TAG, false) {

			@Override
			public void onSuccess(String result) {
				System.out.println("云台操作结果：" + result);
			}
        });
        customRequest.setTag(REQUESTS_STOP_EZ_PTZ_TAG);
        queue.add(customRequest);
	}
	
}
