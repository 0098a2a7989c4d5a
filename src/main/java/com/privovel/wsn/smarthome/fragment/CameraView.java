/*
 * Drives the camera panel of the smart-home screen: it fetches the cameras the signed-in user may
 * view into a grid and plays the chosen one inline. Cameras that IPCamHelper.isEZCamera accepts
 * play through an EZPlayer on a SurfaceView, with progress and results arriving in handleMessage;
 * the others open a native DeviceSDK channel on a worker thread, draw through MyRender on a
 * GLSurfaceView, and report status through BridgeService callbacks that Handlers move onto the
 * main thread. lastCamera is the camera on show, chooselastCamera the one last picked, and the
 * OPEN_CAMERA setting records whether playback should run. The host must forward onStart,
 * onResume, onPause, onDestroyView and setUserVisibleHint so that listeners, channels and the
 * receiver are added and released in step.
 */
package com.privovel.wsn.smarthome.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.adapter.CameraAdapter;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.model.CameraModle;
import com.privovel.app.model.User;
import com.privovel.app.model.help.CameraDbHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.BitmapUtil;
import com.privovel.app.util.NetStateUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.im.home.HomeChangeReceiverHelper;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.BaseLogCameraHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IHomeListener;
import com.privovel.wsn.smarthome.listener.ILogCameraListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.NetworkHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseAppLogin;
import com.privovel.wsn.smarthome.obj.BaseLogCameraCommand;
import com.privovel.wsn.smarthome.obj.HomeManage;
import com.privovel.wsn.smarthome.obj.UserPurviewBean;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeMainView;
import com.privovel.wsn.smarthome.util.Constants;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.activity.PlayActivity;
import com.velribex.activity.PlayBaseActivity;
import com.velribex.bean.ChannelDetail;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.helper.EZAccessTokenHelper;
import com.velribex.helper.IPCamHelper;
import com.velribex.http.Netroid;
import com.velribex.interfaces.DeviceStatusListener;
import com.velribex.interfaces.PlayListener;
import com.velribex.service.BridgeService;
import com.velribex.util.FileUtil;
import com.velribex.view.MyRender;
import com.videogo.EzvizApplication;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.cameralist.SelectCameraDialog;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.util.ActivityUtils;
import com.videogo.ui.util.DataManager;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import hsl.p2pipcam.nativecaller.DeviceSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A plain object rather than a Fragment: it borrows the host Activity and SmartHomeMainView, and
 * implements every listener interface itself so one instance can be registered with BridgeService,
 * MessageHelper, the views, the selection dialog and the EZPlayer handler.
 */
public class CameraView extends Object implements View.OnClickListener,
		AdapterView.OnItemClickListener, ILogCameraListener, IHomeListener,
		DeviceStatusListener, PlayListener, MyRender.RenderListener,
		SurfaceHolder.Callback, Handler.Callback, SelectCameraDialog.CameraItemClick 
 {
	/**
	 * 关闭摄像机消息
	 */
	private static final int CLOSE_CAMECA = 1000;
	private static final String TAG="CameraView";
	/**
	 * 加载摄像头列表请求标签
	 */
	private static final String REQUESTS_LOAD_CAMERA_TAG = "requestsLoadCamera";
	
	/**
	 * Home id whose camera list was last requested; showDefaultCacheImage reloads the list only
	 * when the current home id differs, and 0 means nothing loaded yet.
	 */
	private int cacheHomeID = 0;
	private GLSurfaceView homeCameraImage;
	private MyRender myRender;
	private ImageView loadAnimImage;

	private View loadCameraLy;
	private GridView cameraListView;
	/**
	 * 记录摄像机是否进行保存
	 */
	private boolean saveCamecaLog = false;
	protected RequestQueue requestQueue;
	/**
	 * Camera shown in the top panel. Most callbacks drop events whose device id or channel id does
	 * not match it; its userId holds the native channel id, and closeCamera resets that to 0.
	 */
	private WsnCameraBean lastCamera;
	/**
	 * Fresh copy of the bean last tapped in the grid; showCamImage promotes it to lastCamera when
	 * called without a login and with isHidden false.
	 */
	private WsnCameraBean chooselastCamera;
	/**
	 * 登入成功分配的默认摄像机，使用于默认添加
	 */
	private WsnCameraBean defaultCamera;
	private CameraAdapter mCameraAdapter;

	private BroadcastReceiver receiver;
	private AnimationDrawable animationDrawable;
	private TextView camara_name_tv;
	private TextView loadingStatusText;
	private TextView cameraOnlineCountBt;
	private TextView cameraFullScreenBt;
	private ImageView startOrStopCameraImage;

	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so device-status
	 * callbacks from BridgeService are processed there by cameraPPPMsgHandler.
	 */
	private Handler PPPPMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cameraPPPMsgHandler(msg);
		}
	};
	/**
	 * Handles CLOSE_CAMECA from the video callback and the receiver, and what-code 100 posted by
	 * showCamImage when no camera is left to show.
	 */
	private Handler videoDataHandler = new Handler() {

		public void handleMessage(Message msg) {
			videoDataHandler(msg);
		}

	};
	
	

	private SurfaceView mRealPlaySv;
	/**
	 * Tracks the live surface holder; surfaceCreated and surfaceDestroyed keep it current so
	 * startRealPlay binds the player to a surface that still exists.
	 */
	private SurfaceHolder mRealPlaySh = null;
	private EZPlayer mEZPlayer = null;
	private Handler mHandler = null;
	/**
	 * Holds one of the STATUS_ constants; startRealPlay refuses to run while it is STATUS_START or
	 * STATUS_PLAY, and handlePlaySuccess ignores results once it is STATUS_STOP.
	 */
	private int mStatus = 0;

	private String mRtspUrl = null;
	/**
	 * Written into mCameraInfo by setVideoLevel when handleMessage receives 100; with the HD
	 * default that call shows the quality_hd toast.
	 */
	private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
	private EZDeviceInfo mDeviceInfo = null;
	private EZCameraInfo mCameraInfo = null;

	private static final int STATUS_INIT = 0;
	private static final int STATUS_START = 1;
	private static final int STATUS_STOP = 2;
	private static final int STATUS_PLAY = 3;

	/**
	 * What-codes for mHandler, handled in handleMessage(Message); onDestroyView removes several of
	 * them before clearing the queue.
	 */
	public static final int MSG_PLAY_UI_UPDATE = 200;
	public static final int MSG_AUTO_START_PLAY = 202;
	public static final int MSG_CLOSE_PTZ_PROMPT = 203;
	public static final int MSG_HIDE_PTZ_DIRECTION = 204;
	public static final int MSG_HIDE_PAGE_ANIM = 205;
	public static final int MSG_PLAY_UI_REFRESH = 206;
	public static final int MSG_PREVIEW_START_PLAY = 207;

	private RelativeLayout topCameraPanel;
	

	/**
	 * 是否已跳转到全屏播放界面
	 */
	private boolean isPlayActivityRun;

	/**
	 * 全屏播放时是否显示菜单
	 */
	private boolean displayMenu;
	Activity _activity;
	SmartHomeMainView smartHomeFragment;
	View rootView;

	/**
	 * Wires everything at once: the GL renderer, BridgeService play and status listeners,
	 * MessageHelper listeners, click handlers, a request queue and a broadcast receiver on the
	 * application context. onDestroyView releases these, so it has to be called when the host view
	 * goes away.
	 */
	public CameraView(Activity activity, SmartHomeMainView smartHomeFragment, View rootView) {
		_activity = activity;
		this.smartHomeFragment = smartHomeFragment;
		this.rootView = rootView;
		getActivity()
				.getApplicationContext()
				.sendBroadcast(
						new Intent(HomeChangeReceiverHelper
								.getSlidingUpPanelExpanded(getActivity())));
		loadCameraLy = rootView.findViewById(R.id.camera_loading_ly);
		cameraOnlineCountBt = (TextView) rootView
				.findViewById(R.id.bt_camera_online_count);
		cameraFullScreenBt = (TextView) rootView
				.findViewById(R.id.bt_camera_full_screen);
		loadAnimImage = (ImageView) rootView.findViewById(R.id.load_anim_image);

		loadingStatusText = (TextView) rootView
				.findViewById(R.id.loading_status_text);
		homeCameraImage = (GLSurfaceView) rootView.findViewById(R.id.home_camera_image);
		// MyRender draws native frames into the GL view; setting this as its listener lets
		// initComplete swap the banner background for live video once rendering begins.
		myRender = new MyRender(homeCameraImage);
		myRender.setListener(this);
		homeCameraImage.setRenderer(myRender);
		// RGB_565 gives the GL surface a 16-bit pixel format.
		homeCameraImage.getHolder().setFormat(PixelFormat.RGB_565);
		BridgeService.addPlayListener(this);
        BridgeService.addDeviceStatusListener(this);
		startOrStopCameraImage = (ImageView) rootView.findViewById(R.id.start_or_stop_camera_image);
		camara_name_tv = (TextView) rootView.findViewById(R.id.camara_name_tv);
		cameraListView = (GridView) rootView.findViewById(R.id.camera_listView);
		cameraListView.setEmptyView((TextView) rootView.findViewById(R.id.empty_list_view));
		mCameraAdapter = new CameraAdapter(getActivity());
		cameraListView.setAdapter(mCameraAdapter);
		cameraListView.setOnItemClickListener(this);
		camara_name_tv.setOnClickListener(this);
		startOrStopCameraImage.setOnClickListener(this);
		homeCameraImage.setOnClickListener(this);
		cameraFullScreenBt.setOnClickListener(this);
		MessageHelper.addLogCameraListener(this);
		MessageHelper.addHomeManageListener(this);
		topCameraPanel = (RelativeLayout) rootView.findViewById(R.id.topCameraPanel);
		// Shared by loadCameraHandle and by the EZ access-token reload in loadEZDeviceInfo;
		// onDestroyView stops it.
		requestQueue = Netroid.newDefaultRequestQueue(getActivity().getApplicationContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction(HomeChangeReceiverHelper
				.getSmarthomePanelChange(getActivity()));
		filter.addAction("ACTION_HIDE");
		filter.addAction("ACTION_SHOW");
		filter.addAction("STOP_VIDEO");
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// A home-panel change empties the grid, releases both cameras and forgets the
				// default camera; STOP_VIDEO only closes the camera. ACTION_HIDE and ACTION_SHOW
				// change no state here.
				if (action
						.equals(HomeChangeReceiverHelper
								.getSmarthomePanelChange(getActivity()))) {
					cleanCameraList();
					cleanLastCamera();
					// Queued rather than called directly; by the time it runs cleanLastCamera has
					// nulled lastCamera, so closeCamera only resets the controls and clears
					// OPEN_CAMERA.
					videoDataHandler.sendEmptyMessage(CLOSE_CAMECA);
					defaultCamera = null;
				} else if (action.equals("ACTION_HIDE")) {

				} else if (action.equals("ACTION_SHOW")) {
					int currentTabId = TableMainActivity.getCurrentTabId();
					int tagSmartHome = TableMainActivity.getTagSmartHome();
					
				} else if (action.equals("STOP_VIDEO")) {
					closeCamera();
				}
			}
		};
		
		homeCameraImage.setBackgroundResource(R.drawable.camera_banner);
		homeCameraImage.setSelected(false);
		// From Android 13 the receiver is registered as not exported, so only broadcasts sent from
		// within this app are delivered to it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			getActivity().getApplicationContext()
					.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().getApplicationContext()
					.registerReceiver(receiver, filter);
		}
		
		mRealPlaySv = (SurfaceView) rootView.findViewById(R.id.ys_real_play_sv);
		 mRealPlaySh = mRealPlaySv.getHolder();
		 mRealPlaySh.addCallback(this);
		// Handler(this) routes every EZPlayer message to handleMessage(Message) on the Looper of
		// the constructing thread.
		mHandler = new Handler(this);
		mRealPlaySv.setOnClickListener(this);
	}
	
	@Override
	public void initComplete(int width, int height, int fps) {
		frushHandler.sendEmptyMessage(0);
	}

	@Override
	public void callBackAudioData(long userId, byte[] pcm, int size) {

	}

	 @Override
	 public void callBack_RGB(long userId, byte[] rgb, int mWidth, int mHeight,
	 int type) {
	 }

	 
	 @Override
	 public void surfaceChanged(SurfaceHolder holder, int format, int width,
	 int height) {
	 }

	/**
	 * 设备状态改变
	 */
	@Override
	public void receiveDeviceStatus(long userId, int connectionStatus,
			String deviceId) {
		try {

			if (lastCamera == null || lastCamera.getCameraId() == null
					|| !lastCamera.getCameraId().equalsIgnoreCase(deviceId)) {
				return;
			}

			if (lastCamera.getUserId() == userId) {
				Bundle myBun = new Bundle();
				Message myMsg = PPPPMsgHandler.obtainMessage();
				myMsg.what = CLOSE_CAMECA;
				myBun.putString("cameraId", deviceId);
				myBun.putLong("userId", userId);
				myBun.putInt("connectionStatus", connectionStatus);
				myMsg.setData(myBun);
				PPPPMsgHandler.sendMessage(myMsg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void takePicture(byte[] buffer, int width, int height) {

	}

	@Override
	public void cameraGetParamsResult(long userId, String params) {

	}

	@Override
	public void smartAlarmCodeGetParamsResult(long userId, String params) {

	}

	@Override
	public void smartAlarmNotify(long userId, String message) {

	}

	/**
	 * Keeps the login's default camera in the grid after the list is replaced. isExist starts true
	 * and turns false when a listed camera has the default's id, so a copy is appended only when
	 * none matched. Example: ids A and B with default C appends a copy of C; default A changes
	 * nothing.
	 */
	public void addDefaultCamera() {
		if (mCameraAdapter == null || defaultCamera == null) {
			return;
		}

		List<WsnCameraBean> list = mCameraAdapter.getList();
		if (list == null) {
			return;
		}

		boolean isExist = true;
		for (WsnCameraBean cameraBean : list) {
			if (cameraBean.getCameraId().equals(defaultCamera.getCameraId())) {
				isExist = false;
				break;
			}
		}

		if (isExist) {
			WsnCameraBean bean = new WsnCameraBean();
			bean.setUsername(defaultCamera.getUsername());
			bean.setPassword(defaultCamera.getPassword());
			bean.setPasswordEds(defaultCamera.getPasswordEds());
			bean.setCameraType(defaultCamera.getCameraType());
			bean.setCameraName(defaultCamera.getCameraName());
			bean.setAccount(defaultCamera.getAccount());
			bean.setCameraId(defaultCamera.getCameraId());
			bean.setManufacturers(defaultCamera.getManufacturers());
			bean.setFullSerial(defaultCamera.getFullSerial());
			list.add(bean);
			mCameraAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 切换摄像头
	 */
	private Runnable cameraSwitch = new Runnable() {

		@Override
		public void run() {
			showCamImage(null, false);
			if (NetStateUtil.isWifiConnection(getActivity())) {
				if (IPCamHelper.isEZCamera(lastCamera)) {
					loadEZDeviceInfo(lastCamera.getCameraId(), true);
				} else {
					clientInitNativeCaller();
				}
			}
		}
	};

	/**
	 * 全屏播放摄像机
	 */
	private void cameraFullScreenHandle() {

		if (lastCamera == null
				|| StringUtils.isEmpty(lastCamera.getCameraId())) {
			DialogView.toastShow(getActivity(), "还未设置摄像头哦！", true);
			
			return;
		}

		boolean cameraSwitchAuth;

		String allowOperatorMessage = UserPowerHelper
				.getAllowOperatorMessage(UserRoleOpEnum.CAMERA_SWITCH_AUTHORIZE);

		UserPurviewBean userPurviewBean = SmartHomeApp
				.getInstanceHelper().getUserPurviewBean();

		boolean ezCamera = IPCamHelper.isEZCamera(lastCamera);

		if (StringUtils.isEmpty(allowOperatorMessage)
				|| (userPurviewBean != null && userPurviewBean
						.isCameraSwicth())) {
			cameraSwitchAuth = true;
		} else {
			cameraSwitchAuth = false;
		}

		displayMenu = cameraSwitchAuth;

		if (ezCamera) {
			// 萤石云
			ezFullScreenPlayHandle();

			return;
		}

		// Set before startActivity so the onPause that follows keeps the native channel open for
		// the full-screen player.
		isPlayActivityRun = true;

		if (cameraSwitchAuth) {
			Intent cameraIntent = new Intent(getActivity(),
					PlayActivity.class);
			cameraIntent.putExtra("device", lastCamera);
			cameraIntent.putExtra("savePlayLog", true);
			getActivity().startActivity(cameraIntent);
		} else {
			Intent cameraIntent = new Intent(getActivity(),
					PlayBaseActivity.class);
			cameraIntent.putExtra("device", lastCamera);
			cameraIntent.putExtra("savePlayLog", true);
			getActivity().startActivity(cameraIntent);
		}
	}

	/**
	 * Does nothing without an adapter or activity; otherwise broadcasts the panel-expanded action
	 * and empties the grid.
	 */
	public void cleanCameraList() {

		Activity currentActivity = getActivity();

		if (mCameraAdapter == null || currentActivity == null) {
			return;
		}
		getActivity()
				.getApplicationContext()
				.sendBroadcast(
						new Intent(HomeChangeReceiverHelper
								.getSlidingUpPanelExpanded(getActivity())));
		mCameraAdapter.clearList();

		mCameraAdapter.notifyDataSetChanged();
	}

	/**
	 * Also the queue that cameraSwitch is posted on. The selected flag of the GL view means a live
	 * frame is showing: only the first frame after showDefaultCacheImage clears the flag removes
	 * the preview background.
	 */
	private Handler frushHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (!homeCameraImage.isSelected()) {
				homeCameraImage.setSelected(true);
				homeCameraImage.setBackgroundDrawable(null);
			}
			closeCameraLoadingAnim();
		};
	};

	/**
	 * 释放上一次打开的摄像头
	 */
	public void cleanLastCamera() {
		try {

			if (lastCamera != null) {

				if (IPCamHelper.isEZCamera(lastCamera)) {
					stopRealPlay();
				} else {
					new Thread(new StopPPPPThread(lastCamera.getUserId(),
							lastCamera.getCameraId(), lastCamera
									.getCameraName())).start();
				}

			}

			lastCamera = null;

			if (chooselastCamera == null) {
				return;
			}

			if (IPCamHelper.isEZCamera(chooselastCamera)) {

				stopRealPlay();

			} else {
				new Thread(new StopPPPPThread(chooselastCamera.getUserId(),
						chooselastCamera.getCameraId(), chooselastCamera
								.getCameraName())).start();
			}

			chooselastCamera = null;
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Needs the bridge service bound and otherwise does nothing. showCameraLoadingAnim reads
	 * lastCamera, so callers set it first. A start entry with flag 1 is logged before
	 * StartCameraPPPP opens the channel on a worker thread.
	 */
	public void clientInitNativeCaller() {

		if (loadCameraLy == null
				|| !PrivovelApp.getInstance().isBridgeServiceBind()) {
			return;
		}

		showCameraLoadingAnim();

		if (lastCamera != null) {
			BaseLogCameraHelper.saveLogCamera(getActivity(),
					lastCamera.getCameraId(), lastCamera.getCameraName(),
					1);
		}

		new Thread(new StartPPPPThread()).start();
	}

	/**
	 * 关闭摄像机加载图画加载动画
	 */
	private void closeCameraLoadingAnim() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		loadCameraLy.setVisibility(View.GONE);
	}

	/**
	 * 关闭摄像机
	 */
	public void closeCamera() {
		removeCameraListen();
		if (lastCamera != null) {
			if (IPCamHelper.isEZCamera(lastCamera)) {

				stopRealPlay();

			} else {

				long userId = lastCamera.getUserId();
				lastCamera.setUserId(0);

				new Thread(new StopPPPPThread(userId,
						lastCamera.getCameraId(), lastCamera.getCameraName()))
						.start();

				lastCamera.setCameraconnect(false);
			}
		}
		closeCameraLoadingAnim();
		startOrStopCameraImage.setVisibility(View.VISIBLE);

		PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA,
				false);
	}

	private Activity getActivity() {

		return _activity;
	}

	/**
	 * Returns null when IPCamHelper has no cached bean. Otherwise builds a new bean from the
	 * listed fields, marked not connected, so the caller never holds the cached instance; other
	 * fields keep their defaults.
	 */
	public WsnCameraBean getCacheCameraDeviceBean(final String cameraID) {
		WsnCameraBean cacheWsnCameraBean = IPCamHelper
				.getCacheWsnCameraBean(cameraID);

		if (cacheWsnCameraBean == null) {
			return null;
		}

		WsnCameraBean wsnCameraBean = new WsnCameraBean();

		wsnCameraBean.setAccount(cacheWsnCameraBean.getAccount());
		wsnCameraBean.setCameraconnect(false);
		wsnCameraBean.setCameraId(cacheWsnCameraBean.getCameraId());
		wsnCameraBean.setCameraName(cacheWsnCameraBean.getCameraName());
		wsnCameraBean.setCameraType(cacheWsnCameraBean.getCameraType());
		wsnCameraBean.setPassword(cacheWsnCameraBean.getPassword());
		wsnCameraBean.setUsername(cacheWsnCameraBean.getUsername());
		wsnCameraBean.setManufacturers(cacheWsnCameraBean.getManufacturers());
		wsnCameraBean.setFullSerial(cacheWsnCameraBean.getFullSerial());
		wsnCameraBean.setUserId(cacheWsnCameraBean.getUserId());

		return wsnCameraBean;

	}

	/**
	 * Maps a native connection status to a string resource; any code without a case, negative ones
	 * included, falls back to pppp_status_unknown. Example: 10 gives pppp_status_connect_timeout,
	 * 7 gives pppp_status_unknown. showCameraLoadingAnim passes lastCamera.getCameraType(), which
	 * cameraPPPMsgHandler overwrites with each status received.
	 */
	private String getCameraStatus(int typeInt) {

		int resID = -1;

		switch (typeInt) {
		case 0:
			resID = R.string.pppp_status_connecting;
			break;
		case 1:
			resID = R.string.pppp_status_pwd_error;
			break;
		case 2:
			resID = R.string.pppp_status_max_user;
			break;
		case 5:
			resID = R.string.pppp_status_invalid_id;
			break;
		case 100:
			resID = R.string.pppp_status_online;
			break;
		case 9:
			resID = R.string.device_not_on_line;
			break;
		case 11:
			resID = R.string.pppp_status_disconnect;
			break;
		case 12:
			resID = R.string.pppp_status_check_user;
			break;
		case 10:
			resID = R.string.pppp_status_connect_timeout;
			break;
		case 101:
			resID = R.string.pppp_status_connect_error;
			break;
		default:
			resID = R.string.pppp_status_unknown;
			break;
		}

		return getActivity().getResources().getString(resID);
	}

	private Resources getResources() {
		return _activity.getResources();
	}

	private boolean getUserVisibleHint() {
		return smartHomeFragment.getUserVisibleHint();
	}
	
	/**
	 * Becoming visible makes sure the bridge service runs and the status listener is added;
	 * becoming hidden removes only the play listener, so status events still arrive.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			initCameraListen();
		} else {
			removeCameraListen();
		}
	}

	/**
	 * Either builds the adapter when it does not exist or swaps its list; both paths then call
	 * addDefaultCamera so the login's camera survives a list refresh.
	 */
	public void handleCameraResult(List<WsnCameraBean> cameraList) {
		if (mCameraAdapter == null) {

			GridView cameralist = (GridView) rootView
					.findViewById(R.id.camera_listView);
			cameralist.setEmptyView((TextView) rootView
				.findViewById(R.id.empty_list_view));
			mCameraAdapter = new CameraAdapter(getActivity());
			mCameraAdapter.setWsnCameraBeans(cameraList);
			cameralist.setAdapter(mCameraAdapter);
			cameralist.setOnItemClickListener(this);
			addDefaultCamera();
		} else {
			mCameraAdapter.setWsnCameraBeans(cameraList);
			mCameraAdapter.notifyDataSetChanged();
			addDefaultCamera();
		}

	}

	@Override
	public void handleLogCamera(BaseLogCameraCommand logCameraCommand) {

		if (lastCamera == null || logCameraCommand == null
				|| !logCameraCommand.isResult()) {
			return;
		}

		String cameraID = logCameraCommand.getCameraId();
		String lastCameraID = lastCamera.getCameraId();

		if (StringUtils.isEmpty(cameraID) || StringUtils.isEmpty(lastCameraID)
				|| !cameraID.equals(lastCameraID)) {
			return;
		}

		// 设置摄像机连接数
		lastCamera.setCount(logCameraCommand.getCount());
		cameraOnlineCountBt.setText("连接数：" + lastCamera.getCount());

	}

	/**
	 * The bind state is read again after asking for the service; the status listener is added only
	 * if the service reports bound at that moment, so a later call has to add it otherwise.
	 */
	private void initCameraListen() {

		if (!PrivovelApp.getInstance().isBridgeServiceBind()) {
			startCameraServerice();
		}

		if (PrivovelApp.getInstance().isBridgeServiceBind()) {
			BridgeService.addDeviceStatusListener(this);
		}
	}

	/**
	 * 登入成功，加载摄像头
	 */
	public void loadCameraHandle() {

		List<String> paramsList = new ArrayList<String>();
		User user = AccountUtil.getUser(getActivity());
		paramsList.add("username=" + user.getNumber());
		int homeID = SmartHomeApp.getInstanceHelper().getHomeId();
		String homeIDStr = String.valueOf(homeID);
		paramsList.add("homeId=" + homeIDStr);
		String signKey = user.getSignKeySH();
		String sign = SignKeyHelp.createSign(paramsList, signKey,
				user.getNumber());
		String requestUrl = SmartHomeConstant.getHomeBaseHttp()
				+ "/wsncamera/getUserAuthorizeCameraList.json?" + sign;
		CustomStringRequest jr = new CustomStringRequest(Request.Method.GET,
				requestUrl, null, new CustomListener<String>(getActivity(),
						requestQueue, REQUESTS_LOAD_CAMERA_TAG, false) {

					@Override
					public void onSuccess(String arg0) {
						try {

							// The response can arrive after the host has gone; a finishing
							// activity or a detached fragment drops it before any view is touched.
							final Activity activity = CameraView.this.getActivity();

							if (activity == null || activity.isFinishing()
									|| smartHomeFragment == null
									|| !smartHomeFragment.isAdded()) {

								return;
							}

							WsnCameraList wsnCameraList = JSON.parseObject(
									arg0, WsnCameraList.class);

							if (wsnCameraList.isSuccess()) {

								final List<WsnCameraBean> cameraList = wsnCameraList
										.getCameras();

								activity.getApplicationContext().sendBroadcast(
										new Intent(HomeChangeReceiverHelper
												.getEnableSlidingUpPanel(CameraView.this.getActivity())));
								// A successful list first broadcasts the enable-sliding-panel
								// action, then fills the grid; a server failure shows its error
								// message instead.
								handleCameraResult(cameraList);

							} else {
								DialogView.toastShow(activity,
										wsnCameraList.getError());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// 设置Tag标签
		jr.setTag(REQUESTS_LOAD_CAMERA_TAG);
		requestQueue.add(jr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_or_stop_camera_image:
			startOrStopCameraImageHandle();
			break;
		case R.id.home_camera_image:
		case R.id.ys_real_play_sv:
			homeCameraImageHandle();
			break;
		case R.id.bt_camera_full_screen:
			cameraFullScreenHandle();
			break;

		case R.id.camara_name_tv:
			getActivity()
					.getApplicationContext()
					.sendBroadcast(
							new Intent(HomeChangeReceiverHelper
									.getToggleSlidingUpPanel(getActivity())));
			break;
		}
	}

	/**
	 * home摄像机图片客户单击处理事件
	 */
	private void homeCameraImageHandle() {
		if (lastCamera == null) {
			startOrStopCameraImage.setVisibility(View.VISIBLE);
			ToastUtils.show("您还未设置摄像头哦！");
			return;
		}

		if (startOrStopCameraImage.getVisibility() == View.VISIBLE) {
			PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA,
					false);
		} else {
			closeCamera();
		}

	}

	/**
	 * Teardown is split into three try blocks so an exception in one stage does not skip the
	 * listener and queue cleanup in the later ones.
	 */
	public void onDestroyView(boolean isMainDestroyView) {

		try {
			BridgeService.removeDeviceStatusListener(CameraView.this);
			if (lastCamera != null) {
				if (IPCamHelper.isEZCamera(lastCamera)) {
					stopRealPlay();
				} else {
					new Thread(new StopPPPPThread(lastCamera.getUserId(),
							lastCamera.getCameraId(), lastCamera
									.getCameraName())).start();
				}
			}
			if (mEZPlayer != null) {
				mEZPlayer.release();
			}
			mHandler.removeMessages(MSG_AUTO_START_PLAY);
			mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
			mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
			mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
			// The handler stays set: a pending camera switch is dropped, and so is any player
			// message or delayed progress update still queued on it.
			mHandler.removeCallbacksAndMessages(null);
			frushHandler.removeCallbacks(cameraSwitch);
			
			if (receiver != null) {
				getActivity().getApplicationContext().unregisterReceiver(
				receiver);
			}
		} catch (Exception e) {

		}
		

		try {
			PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA,
					false);
			if (homeCameraImage != null) {
				homeCameraImage.destroyDrawingCache();
				// GLSurfaceView.onPause pauses the render thread; onStart resumes it with
				// onResume.
				homeCameraImage.onPause();
			}
		} catch (Exception e) {

		}
		

		try {

			BridgeService.removePlayListener(this);
			MessageHelper.removeLogCameraListener(CameraView.this);
			MessageHelper.removeHomeManageListener(CameraView.this);

			if (requestQueue != null) {
				requestQueue.stop();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Before switching, every other listed camera that has open channels in the app's registry has
	 * them stopped and its userId reset to 0. Example: if one of those channels reports status 100
	 * the switch waits 500 ms so the release starts first; with none online it is posted with no
	 * delay.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		WsnCameraBean wsnCameraBean = (WsnCameraBean) parent.getAdapter()
				.getItem(position);

		if (wsnCameraBean == null) {

			return;
		}

		long cameraIntervalTime = 0;

		for (WsnCameraBean cameraBean : mCameraAdapter.getList()) {
			String cameraID = cameraBean.getCameraId();
			if (!wsnCameraBean.getCameraId().equalsIgnoreCase(cameraID)) {
				List<ChannelDetail> channelDetailList = PrivovelApp.getInstance()
						.getCameraChannelDetails(cameraID);

				if (channelDetailList != null && !channelDetailList.isEmpty()) {

					for (ChannelDetail channelDetail : channelDetailList) {

						// 有在线的摄像机需要释放时，延迟切换
						if (channelDetail.getStatus() == 100) {
							cameraIntervalTime = 500;
						}

						new Thread(new StopPPPPThread(channelDetail
								.getUserId(), cameraID, cameraBean
								.getCameraName())).start();
					}

				}
				cameraBean.setUserId(0);
			}
		}

		// Picking a camera remembers for this user that the top panel is shown and makes it
		// visible.
		SharedPreferencesHelp.setSmartHomeCameraShowStatus(getActivity(),
				AccountUtil.getUser(getActivity()).getNumber(), true);
		if (topCameraPanel.getVisibility() != View.VISIBLE) {
			topCameraPanel.setVisibility(View.VISIBLE);
		}

		// First case: nothing shown yet, nothing picked before, or a different camera tapped. A
		// fresh copy of the tapped bean becomes the pick and any pending switch is replaced by a
		// new one.
		if (lastCamera == null || chooselastCamera == null
				|| !chooselastCamera.getCameraId().equalsIgnoreCase(
						wsnCameraBean.getCameraId())) {
			chooselastCamera = new WsnCameraBean();
			chooselastCamera.setCameraId(wsnCameraBean.getCameraId());
			chooselastCamera.setAccount(wsnCameraBean.getAccount());
			chooselastCamera.setPassword(wsnCameraBean.getPassword());
			chooselastCamera.setCameraName(wsnCameraBean.getCameraName());
			chooselastCamera.setCameraType(wsnCameraBean.getCameraType());
			chooselastCamera.setUserId(wsnCameraBean.getUserId());
			chooselastCamera.setUsername(wsnCameraBean.getUsername());
			chooselastCamera.setManufacturers(wsnCameraBean.getManufacturers());
			chooselastCamera.setFullSerial(wsnCameraBean.getFullSerial());
			camara_name_tv.setText(wsnCameraBean.getCameraName());

			chooselastCamera.setCameraconnect(false);
			frushHandler.removeCallbacks(cameraSwitch);
			frushHandler.postDelayed(cameraSwitch, cameraIntervalTime);
		} else if (NetStateUtil.isWifiConnection(getActivity())
				&& lastCamera != null
				&& !chooselastCamera.getCameraId().equals(
						lastCamera.getCameraId())) {
			chooselastCamera = new WsnCameraBean();
			chooselastCamera.setAccount(wsnCameraBean.getAccount());
			chooselastCamera.setCameraconnect(false);
			chooselastCamera.setCameraId(wsnCameraBean.getCameraId());
			chooselastCamera.setCameraName(wsnCameraBean.getCameraName());
			chooselastCamera.setCameraType(wsnCameraBean.getCameraType());
			chooselastCamera.setPassword(wsnCameraBean.getPassword());
			chooselastCamera.setUsername(wsnCameraBean.getUsername());
			chooselastCamera.setManufacturers(wsnCameraBean.getManufacturers());
			chooselastCamera.setFullSerial(wsnCameraBean.getFullSerial());
			camara_name_tv.setText(wsnCameraBean.getCameraName());

			frushHandler.removeCallbacks(cameraSwitch);
			frushHandler.postDelayed(cameraSwitch, cameraIntervalTime);

		} else if (NetStateUtil.isWifiConnection(getActivity())
				&& lastCamera != null && !lastCamera.isCameraconnect()) {

			if (IPCamHelper.isEZCamera(lastCamera)) {

				loadEZDeviceInfo(lastCamera.getCameraId(), true);
			} else {
				clientInitNativeCaller();
			}
		}

		mCameraAdapter.notifyDataSetChanged();
	}

	public void onPause() {

		try {

			// Hands PrivovelApp the camera matching the notification id. It uses the live lastCamera
			// if that camera matches, otherwise a fresh copy from the cache marked not connected,
			// otherwise null.
			String cameraNotificationID = PrivovelApp.getInstance()
					.getCameraNotificationId();

			if (cameraNotificationID != null) {
				
				if (lastCamera != null
						&& lastCamera.getCameraId().equalsIgnoreCase(
								cameraNotificationID)) {
					
					PrivovelApp.getInstance().setFplastCamera(lastCamera);
				} else {
					
					WsnCameraBean wsnCameraBean = getCacheCameraDeviceBean(cameraNotificationID);
					
			
					if (wsnCameraBean != null) {
						PrivovelApp.getInstance().setFplastCamera(wsnCameraBean);
					} else {
						PrivovelApp.getInstance().setFplastCamera(null);
					}
				}
			} else {
				PrivovelApp.getInstance().setFplastCamera(null);
			}

			
			// Unless a full-screen player was launched, leaving the screen closes the inline
			// camera and clears OPEN_CAMERA, so the next onStart shows the cached preview instead
			// of reconnecting.
			if (!isPlayActivityRun) {

				PrivovelApp.getInstance().saveBooleanToSetting(
						Constants.OPEN_CAMERA, false);
				closeCamera();
				startOrStopCameraImage.setVisibility(View.VISIBLE);
				closeCameraLoadingAnim();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Re-adds the play listener that closeCamera removed; coming back from full screen with the
	 * start button hidden restarts inline play, and the flag is cleared on every resume.
	 */
	public void onResume() {
		try {
			BridgeService.addPlayListener(this);

			if (isPlayActivityRun
					&& startOrStopCameraImage.getVisibility() == View.GONE) {
				startCamImage();
			}

			isPlayActivityRun = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resumes the GL render thread, then reconnects only when OPEN_CAMERA is set and the host
	 * fragment is visible; otherwise it shows the cached preview.
	 */
	public void onStart() {
		try {
			
			if (homeCameraImage != null) {
				homeCameraImage.onResume();
			}
			if (PrivovelApp.getInstance().getBooleanFromSetting(
					Constants.OPEN_CAMERA, false)
					&& getUserVisibleHint()) {
				startCamImage();
			} else {
				showDefaultCacheImage();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no camera is shown; otherwise reconnects it by type after making sure the
	 * status listener is in place.
	 */
	public void reStartCamera() {
		try {

			initCameraListen();

			if (lastCamera != null) {
				
				if (IPCamHelper.isEZCamera(lastCamera)) {

					loadEZDeviceInfo(lastCamera.getCameraId(), true);

				} else {

					clientInitNativeCaller();
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Only the play listener is removed; the status listener stays until onDestroyView.
	 */
	private void removeCameraListen() {

		if (PrivovelApp.getInstance().isBridgeServiceBind()) {
			BridgeService.removePlayListener(CameraView.this);
		}
	}

	/**
	 * Decides which camera becomes lastCamera. A login supplies the account's assigned camera;
	 * with no login and isHidden false the grid pick is used. The OPEN_CAMERA flag then chooses
	 * between reconnecting and plainly replacing the camera.
	 */
	public void showCamImage(BaseAppLogin login, boolean isHidden) {
		try {
			if (PrivovelApp.getInstance().getBooleanFromSetting(
					Constants.OPEN_CAMERA, false)) {

				WsnCameraBean cacheCameraDeviceBean = null;
				if (login != null) {

					// With a login while a camera is already shown, that camera is kept and the
					// login's camera does not become the default.
					if (lastCamera != null) {
						cacheCameraDeviceBean = lastCamera;
					} else {
						cacheCameraDeviceBean = login.getCameraDeviceBean();
						defaultCamera = login.getCameraDeviceBean();
						addDefaultCamera();
					}

				} else if (!isHidden && chooselastCamera != null) {
					cacheCameraDeviceBean = chooselastCamera;
				}

				// Same camera while playback should be running: a native camera is reconnected
				// only if not yet connected, and an EZ camera reloads device info and starts
				// playing.
				if (cacheCameraDeviceBean != null && lastCamera != null
						&& lastCamera.getCameraId().equals(cacheCameraDeviceBean.getCameraId())) {

					boolean ezCamera = IPCamHelper.isEZCamera(lastCamera);
					
					if (!lastCamera.isCameraconnect() && !ezCamera) {
						clientInitNativeCaller();
					}

					if (ezCamera) {
						loadEZDeviceInfo(lastCamera.getCameraId(), true);
					}

					
				} else if (cacheCameraDeviceBean != null && lastCamera != null
						&& lastCamera.getCameraId().equals(cacheCameraDeviceBean.getCameraId())) {
					
					if (IPCamHelper.isEZCamera(lastCamera)) {

						stopRealPlay();

					} else {
						new Thread(new StopPPPPThread(lastCamera.getUserId(),
								lastCamera.getCameraId(), lastCamera.getCameraName())).start();
					}

					lastCamera = cacheCameraDeviceBean;

					showDefaultCacheImage();
				} else {

					// Different or no camera while playback should be running: the old one is
					// stopped and the new one shown with its cached preview. Starting it is left
					// to the caller, as cameraSwitch does.
					if (lastCamera != null) {

						if (IPCamHelper.isEZCamera(lastCamera)) {

							stopRealPlay();

						} else {
							new Thread(new StopPPPPThread(lastCamera.getUserId(),
									lastCamera.getCameraId(), lastCamera.getCameraName())).start();
						}

						
					}

					if (cacheCameraDeviceBean != null) {
						lastCamera = cacheCameraDeviceBean;
						showDefaultCacheImage();

					} else if (cacheCameraDeviceBean == null) {
						// With no camera left, what-code 100 makes videoDataHandler redraw the
						// empty panel through showDefaultCacheImage, which also hides the loading
						// layout again.
						lastCamera = null;
						Message myMessage = new Message();
						myMessage.what = 100;
						videoDataHandler.sendMessage(myMessage);
					}
				}

			} else {

				// Playback off: the camera is replaced without stopping anything. A login's camera
				// is stored as the default, recorded in the local database for this user and home,
				// and appended to the grid.
				if (login != null) {
					lastCamera = login.getCameraDeviceBean();
					defaultCamera = login.getCameraDeviceBean();
					if (defaultCamera != null) {
						try {
							String username = AccountUtil.getUser(getActivity())
									.getNumber();
							CameraModle cameraModle = new CameraModle(username,
									login.getHomeId(), defaultCamera.getCameraId());
							CameraDbHelp.getInstance().save(cameraModle);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					addDefaultCamera();
				} else if (!isHidden && chooselastCamera != null) {
					lastCamera = chooselastCamera;
				} else {
					lastCamera = null;
				}
				
				// For an EZ camera the device info is fetched ahead without playing, so a later
				// start or full-screen request can use it.
				if (IPCamHelper.isEZCamera(lastCamera)) {
					
					loadEZDeviceInfo(lastCamera.getCameraId(), false);
				}

				showDefaultCacheImage();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entering loading stores OPEN_CAMERA as true, so that flag means playback is wanted from the
	 * moment loading begins; it also re-adds the play listener. The status text starts from
	 * lastCamera.getCameraType().
	 */
	private void showCameraLoadingAnim() {

		if (PrivovelApp.getInstance().isBridgeServiceBind()) {
			BridgeService.addPlayListener(this);
		}

		startOrStopCameraImage.setVisibility(View.GONE);
		loadCameraLy.setVisibility(View.VISIBLE);
		PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, true);
		if (animationDrawable == null) {
			animationDrawable = (AnimationDrawable) loadAnimImage
					.getDrawable();
		}
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}

		showCameraStatus(lastCamera.getCameraType());
	
		
	}

	/**
	 * Writes the camera name in brackets followed by the status text. Only a camera already
	 * connected reacts further: status 0 re-enters loading and any other non-100 status counts as
	 * a lost stream. Example: connected camera reports 11, it is closed here with the network
	 * toast, and cameraPPPMsgHandler's case 11 then reconnects it unless full screen is running.
	 */
	private void showCameraStatus(int status) {

		if (loadingStatusText == null || lastCamera == null) {

			return;
		}

		String cameraName = lastCamera.getCameraName();
		String cameraStatus = getCameraStatus(status);

		loadingStatusText.setText("【" + cameraName + "】" + cameraStatus);

		
		if (lastCamera.isCameraconnect() && status != 100) {

			switch (status) {
			case 0:
				startOrStopCameraImage.setVisibility(View.GONE);
				loadCameraLy.setVisibility(View.VISIBLE);
				if (animationDrawable == null) {
					animationDrawable = (AnimationDrawable) loadAnimImage
							.getDrawable();
				}
				if (!animationDrawable.isRunning()) {
					animationDrawable.start();
				}
				break;

			default:
				closeCamera();
				ToastUtils.show("摄像机机视频流通信连接失败，请检查网络是否通畅");
				closeCameraLoadingAnim();
				startOrStopCameraImage
						.setImageDrawable(getResources().getDrawable(
								R.drawable.start_camera));
				startOrStopCameraImage.setVisibility(View.VISIBLE);
				break;
			}

		} 
	}

	/**
	 * Picks the visible surface by camera type: the SurfaceView for EZ cameras, the GL view
	 * otherwise. The background is the last snapshot saved as the camera id plus .jpg, scaled to
	 * the GL view's size, or the banner when none exists. Clearing selected marks that no live
	 * frame is showing yet.
	 */
	public void showDefaultCacheImage() {

		try {

			boolean ezCamera = IPCamHelper.isEZCamera(lastCamera);
			
			if (ezCamera) {
				
				if (homeCameraImage.getVisibility() == View.VISIBLE
						|| homeCameraImage.getVisibility() == View.INVISIBLE) {

					homeCameraImage.setVisibility(View.GONE);
				}
				
				if (mRealPlaySv.getVisibility() == View.GONE
						|| mRealPlaySv.getVisibility() == View.INVISIBLE) {
					mRealPlaySv.setVisibility(View.VISIBLE);
				}
				
			} else {

				if (homeCameraImage.getVisibility() == View.GONE
						|| homeCameraImage.getVisibility() == View.INVISIBLE) {
					homeCameraImage.setVisibility(View.VISIBLE);
				}

				if (mRealPlaySv.getVisibility() == View.VISIBLE
						|| mRealPlaySv.getVisibility() == View.INVISIBLE) {

					mRealPlaySv.setVisibility(View.GONE);
				}
			}
			

			if (lastCamera != null) {

				cameraOnlineCountBt.setText("连接数：" + lastCamera.getCount());
				camara_name_tv.setText("摄像头：" + lastCamera.getCameraName());
				String cameraId = lastCamera.getCameraId();

				Bitmap bitmap = FileUtil
						.getLocalBitmap(cameraId + ".jpg");

				bitmap = BitmapUtil.zoomImg(bitmap,
						homeCameraImage.getWidth(), homeCameraImage.getHeight());

				if (bitmap != null) {
					
					if (ezCamera) {
						mRealPlaySv
						.setBackgroundDrawable(new BitmapDrawable(getResources(),
								bitmap));
						mRealPlaySv.setSelected(false);
					} else {
						homeCameraImage
						.setBackgroundDrawable(new BitmapDrawable(getResources(),
								bitmap));
						homeCameraImage.setSelected(false);
					}
					
				} else {
					
					if (ezCamera) {
						mRealPlaySv.setBackgroundResource(R.drawable.camera_banner);
						mRealPlaySv.setSelected(false);
					} else {
						homeCameraImage.setBackgroundResource(R.drawable.camera_banner);
						homeCameraImage.setSelected(false);
					}
					
				}

			} else {
				cameraOnlineCountBt.setText("连接数：0");
				camara_name_tv.setText("摄像头：");
				homeCameraImage.setBackgroundResource(R.drawable.camera_banner);
				homeCameraImage.setSelected(false);
				closeCameraLoadingAnim();
			}

			// When playback is not wanted the start button is shown with its start image and its
			// tag set to false.
			if (!PrivovelApp.getInstance().getBooleanFromSetting(
					Constants.OPEN_CAMERA, false)) {
				startOrStopCameraImage
						.setImageDrawable(getResources().getDrawable(
								R.drawable.start_camera));
				startOrStopCameraImage.setVisibility(View.VISIBLE);
				startOrStopCameraImage.setTag(false);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		// Runs outside the try so a view error does not block the list reload. Example:
		// cacheHomeID 0 and current home 12 clears the grid, requests the list and caches 12;
		// later calls for home 12 skip this, and a home id of 0 never loads.
		int homeId = SmartHomeApp.getInstanceHelper().getHomeId();

		if (homeId == 0) {
			return;
		}

		if (homeId != cacheHomeID) {
			cacheHomeID = homeId;
			cleanCameraList();
			loadCameraHandle();

			boolean smartHomeCameraShowStatus = SharedPreferencesHelp
					.getSmartHomeCameraShowStatus(_activity, AccountUtil
							.getUser(getActivity()).getNumber());

			// The top panel's visibility follows the per-user preference that toggle and
			// onItemClick write.
			if (smartHomeCameraShowStatus) {

				topCameraPanel.setVisibility(View.VISIBLE);
			} else {
				topCameraPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The positive button has no listener and only dismisses the dialog; the negative one starts
	 * the camera anyway.
	 */
	private void showOpenCameraDialog() {
		new PromptMessageDialog.Builder(getActivity()).setTitle("网络提示")
				.setMessage("当前网络非WiFi状态，会消耗大量数据流量，是否继续监控？")
				.setPositiveButton("停止监控", null)
				.setNegativeButton("继续监控", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startCamImage();
					}
				}).create().show();
	}

	/**
	 * Hides the start button first. With no camera the cached panel is redrawn; a visible host
	 * reconnects fully, while a hidden one only registers listeners and opens no connection.
	 */
	public void startCamImage() {

		if (startOrStopCameraImage != null) {
			startOrStopCameraImage.setVisibility(View.GONE);
		}

		if (lastCamera == null) {
			showDefaultCacheImage();
			return;
		}

		if (getUserVisibleHint()) {
			reStartCamera();
		} else {
			initCameraListen();
		}
	}

	public void startCameraServerice() {

		if (!PrivovelApp.getInstance().isBridgeServiceBind()) {
			PrivovelApp.getInstance().startCameraService(_activity);
		}
	}

	/**
	 * The Wi-Fi case starts at once; any other network state asks first through
	 * showOpenCameraDialog.
	 */
	private void startOrStopCameraImageHandle() {
		if (lastCamera == null) {
			startOrStopCameraImage.setVisibility(View.VISIBLE);
			DialogView.toastShow(getActivity(), "您还未设置摄像头哦！", true);
			return;
		}

		int netType = NetworkHelper.getInstance().NetworkConnectStatus(
				PrivovelApp.getInstance());
		// 2表示当前网络为WiFi
		if (netType == 2) {
			startCamImage();

		} else {

			showOpenCameraDialog();
		}

	}

	/**
	 * Flips the top panel and stores the new state per user, so showDefaultCacheImage restores it
	 * after a home change.
	 */
	public void toggle() {
		if (topCameraPanel.getVisibility() == View.VISIBLE) {
			topCameraPanel.setVisibility(View.GONE);
			SharedPreferencesHelp.setSmartHomeCameraShowStatus(getActivity(),
					AccountUtil.getUser(getActivity()).getNumber(),
					false);
		} else {
			SharedPreferencesHelp.setSmartHomeCameraShowStatus(getActivity(),
					AccountUtil.getUser(getActivity()).getNumber(),
					true);
			topCameraPanel.setVisibility(View.VISIBLE);
		}
	}

	// 接收视频数据
	@Override
	public void callBackVideoData(long userid, byte[] videobuffer, int h264Data,
			int len) {
		try {

			if (!getUserVisibleHint()) {
				closeCamera();
				return;
			}

			if (!PrivovelApp.getInstance().getBooleanFromSetting(
					Constants.OPEN_CAMERA, false)) {
				Message myMessage = new Message();
				myMessage.what = CLOSE_CAMECA;
				videoDataHandler.sendMessage(myMessage);
				return;
			}

			if (!getActivity().isFinishing() && lastCamera != null
					&& userid == lastCamera.getUserId()) {
				videoDataHandler.sendEmptyMessage(1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		videoDataHandler.sendEmptyMessage(1);
	}

	/**
	 * Runs on PPPPMsgHandler's Looper. The channel id is checked again because lastCamera may have
	 * changed since the message was posted. The status is stored in cameraType and shown before
	 * the switch acts on it; codes without a case only update the text.
	 */
	private void cameraPPPMsgHandler(final Message msg) {

		try {

			Activity activity = getActivity();

			if (activity == null) {
				return;
			}

			if (activity.isFinishing() || lastCamera == null)
				return;

			Bundle bn = msg.getData();
			switch (msg.what) {

			case CLOSE_CAMECA:
				long userId = bn.getLong("userId");
				final String cameraId = bn.getString("cameraId");
				int connectionStatus = bn.getInt("connectionStatus");

				if (lastCamera == null || userId != lastCamera.getUserId()) {
					return;
				}

				lastCamera.setCameraType(connectionStatus);
				showCameraStatus(connectionStatus);

				switch (connectionStatus) {
				case 100:
					// Online: render and stream are started off the main thread, while the camera
					// is marked connected and the loading layout hidden right away.
					new Thread(new Runnable() {

						@Override
						public void run() {

							if (isPlayActivityRun) {
								return;
							}

							// Ids of 0 or below mean no open channel (closeCamera zeroes the id),
							// and a home-panel change drops the camera, so nothing is started then.
							WsnCameraBean camera = lastCamera;
							if (camera != null && camera.getUserId() > 0) {

								DeviceSDK.setRender(camera.getUserId(),
										myRender);
								DeviceSDK.startPlayStream(camera.getUserId(),
										10, 1);
							}
						}
					}).start();
					lastCamera.setCameraconnect(true);

					closeCameraLoadingAnim();
					break;
				case 11:
					if (isPlayActivityRun) {
						return;
					}

					reStartCamera();
					break;

				case 9:
				case 5:
				case 101:
				case 10:
					// For these codes the channel is destroyed and unregistered on a worker
					// thread; the controls go back to the start state and the mapped status text
					// is shown as a toast.
					new Thread(new Runnable() {

						@Override
						public void run() {
							DeviceSDK.destoryDevice(userId);
							PrivovelApp.getInstance()
									.removeCameraConnectionChannel(userId,
											cameraId);
						}
					}).start();

					closeCameraLoadingAnim();
					startOrStopCameraImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.start_camera));
					startOrStopCameraImage.setVisibility(View.VISIBLE);
					startOrStopCameraImage.setTag(false);
					ToastUtils.show(getCameraStatus(connectionStatus));

					break;

				default:

					break;
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	private void videoDataHandler(Message msg) {

		try {
			switch (msg.what) {
			case CLOSE_CAMECA:

				closeCamera();
				if (startOrStopCameraImage != null) {
					PrivovelApp.getInstance().saveBooleanToSetting(
							Constants.OPEN_CAMERA, false);
					startOrStopCameraImage
							.setImageDrawable(getResources().getDrawable(
									R.drawable.start_camera));
					startOrStopCameraImage.setVisibility(View.VISIBLE);
					closeCameraLoadingAnim();
				}
				break;
			case 100:
				loadCameraLy.setVisibility(View.VISIBLE);
				showDefaultCacheImage();
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleHomeManage(HomeManage homeManage) {
	}

	/**
	 * Runs StartCameraPPPP off the main thread, since it calls into DeviceSDK.
	 */
	class StartPPPPThread implements Runnable {

		public StartPPPPThread() {

		}

		public void run() {
			try {
				StartCameraPPPP();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载摄像机
	 */
	private void StartCameraPPPP() {

		try {

			if (getActivity().isFinishing() || lastCamera == null) {
				return;
			}

			PrivovelApp myAPP = PrivovelApp.getInstance();
			if (myAPP.isBridgeServiceBind()) {

				saveCamecaLog = true;

				String cameraId = lastCamera.getCameraId();

				List<ChannelDetail> channelDetailList = myAPP
						.getCameraChannelDetails(cameraId);

				if (channelDetailList == null || channelDetailList.isEmpty()) {

					long m_CurrentIndex = IPCamHelper.openCameraDevice(lastCamera);
					lastCamera.setUserId(m_CurrentIndex);
					myAPP.addCameraConnectionChannel(m_CurrentIndex, cameraId,
							-100);
				} else {

					ChannelDetail channelDetail = channelDetailList.get(0);
					long userId = channelDetail.getUserId();
					// 100表示摄像机在线
					if (userId <= 0 || channelDetail.getStatus() != 100) {
						DeviceSDK.destoryDevice(userId);
						myAPP.removeCameraConnectionChannel(userId, cameraId);
						userId = IPCamHelper.openCameraDevice(lastCamera);
						lastCamera.setUserId(userId);
						myAPP.addCameraConnectionChannel(userId, cameraId,
								-100);
						lastCamera.setUserId(userId);
					} else {

						// A live channel is adopted directly, so rendering and streaming start at
						// once without waiting for a status event.
						lastCamera.setUserId(userId);
						int v_ret = DeviceSDK.setRender(userId, myRender);
						int ret = DeviceSDK.startPlayStream(userId, 10, 1);
						System.out.println("-----------renderResult---------------"
								+ v_ret);
						System.out.println("-----------playStream---------------"
								+ ret);
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the values given at construction so the stop does not depend on later changes to
	 * lastCamera; channel ids of 0 or less are skipped.
	 */
	class StopPPPPThread implements Runnable {
		private long userId = 0;
		private String cameraId;
		private String cameraName;

		public StopPPPPThread(long userId, String cameraId, String cameraName) {
			super();
			this.userId = userId;
			this.cameraId = cameraId;
			this.cameraName = cameraName;
		}

		public void run() {

			try {

				if (userId > 0) {
					StopCameraPPPP(userId, cameraId, cameraName);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The channel is torn down only when the registry maps that id to the same camera, compared
	 * case-insensitively; an id registered to another camera, or not registered, is left alone. It
	 * is unregistered first, then its stream stopped and its device destroyed.
	 */
	private void StopCameraPPPP(long userId, String cameraId, String cameraName) {
		try {

			if (StringUtils.isEmpty(cameraId)) {
				return;
			}
			PrivovelApp myAPP = PrivovelApp.getInstance();
			if (myAPP.isBridgeServiceBind()) {

				if (userId > 0) {
					ChannelDetail channelDetail = myAPP
							.getCameraChannelDetail(userId);
					if (channelDetail != null
							&& channelDetail.getCameraId().equalsIgnoreCase(
									cameraId)) {

						myAPP.removeCameraConnectionChannel(userId, cameraId);
						DeviceSDK.stopPlayStream(userId);
						DeviceSDK.destoryDevice(userId);

					}
				}

				// Writes the stop entry with flag 0 only once per start, using saveCamecaLog, and
				// only while a camera is shown.
				if (lastCamera != null && saveCamecaLog) {

					saveCamecaLog = false;

					BaseLogCameraHelper.saveLogCamera(getActivity(), cameraId,
							cameraName, 0);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleIpCamClientBSSnapshotNotify(final long userId, final String cameraID,
			final byte[] imageBytes, final int length) {

		if (StringUtils.isEmpty(cameraID)) {
			return;
		}

		if (lastCamera == null || lastCamera.getUserId() != userId
				|| !cameraID.equalsIgnoreCase(lastCamera.getCameraId())) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
						length);

				if (bitmap == null) {
					return;
				}

				bitmap = BitmapUtil.zoomImg(bitmap,
						homeCameraImage.getWidth(),
						homeCameraImage.getHeight());

				if (bitmap == null) {
					return;
				}

				try {

					FileUtil.bitmapTofile(bitmap,
							lastCamera.getCameraId() + ".jpg");
				} catch (IOException e) {

					e.printStackTrace();
				}

				List<WsnCameraBean> list = mCameraAdapter.getList();

				for (int i = 0; i < list.size(); i++) {
					WsnCameraBean wsnCameraBean = list.get(i);

					if (wsnCameraBean.getCameraId().equalsIgnoreCase(
							lastCamera.getCameraId())) {

						wsnCameraBean.setDrawable(null);

						if (cameraListView != null) {

							View childAt = cameraListView.getChildAt(i);

							mCameraAdapter.getView(i, childAt, cameraListView);
						}

						break;
					}

				}

			}
		});

	}
	
	/**
	 * Checks the IPCamHelper cache first: on a hit the first channel is taken and play may start
	 * right away on the calling thread. On a miss the SDK is queried on a worker thread, the
	 * result cached even when null, and play started on the UI thread only for a device with
	 * exactly one channel.
	 */
	private void loadEZDeviceInfo(final String cameraID, final boolean isStartRealPlay) {
		mDeviceInfo = IPCamHelper.getEZDeviceInfo(cameraID);

		if (mDeviceInfo != null) {

			List<EZCameraInfo> cameralist = mDeviceInfo.getCameraInfoList();

			if (mDeviceInfo.getCameraNum() <= 0 || cameralist == null
					|| cameralist.size() <= 0) {
				LogUtil.d(TAG, "cameralist is null or cameralist size is 0");
				return;
			}

			mCameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);

			if (isStartRealPlay) {
				startRealPlay();
			}

			return;
		}

		new Thread() {
			public void run() {
				try {

					EZDeviceInfo ezDeviceInfo = EzvizApplication
							.getOpenSDK().getDeviceInfo(cameraID);

					IPCamHelper.addEZDeviceInfo(cameraID, ezDeviceInfo);

					mDeviceInfo = ezDeviceInfo;

					if (mDeviceInfo != null) {
						List<EZCameraInfo> cameralist = mDeviceInfo
								.getCameraInfoList();
						if (mDeviceInfo.getCameraNum() <= 0 || cameralist == null
								|| cameralist.size() <= 0) {
							LogUtil.d(TAG,
									"cameralist is null or cameralist size is 0");
							return;
						}
						
						// 目前不支持多通道设备
						 if (mDeviceInfo.getCameraNum() == 1 && cameralist !=
						 null && cameralist.size() == 1) {
						 LogUtil.d(TAG, "cameralist have one camera");
						 mCameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);
						 if (isStartRealPlay) {
							     _activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										startRealPlay();
									}
								});
							
						 }
						
						 }
						
					} else {
						_activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ToastUtils.show("获取设备对象信息失败");
							}
						});
					}

				} catch (BaseException e) {

					// Every SDK failure first resets the controls to stopped and clears
					// OPEN_CAMERA on the UI thread, then reacts to the error code.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {

							closeCameraLoadingAnim();
							startOrStopCameraImage
									.setVisibility(View.VISIBLE);
							PrivovelApp
									.getInstance()
									.saveBooleanToSetting(
											Constants.OPEN_CAMERA,
											false);
						}
					});

					e.printStackTrace();
					int errorCode = e.getErrorCode();
					final String error = e.getMessage();

					// For 110001 the access token is reloaded only when the SDK holds none, else
					// the error is shown; 110002, 110003 and 400902 always reload the token
					// through EZAccessTokenHelper; any other code shows the SDK message.
					if (errorCode == 110001) {

						String accessToken = EzvizApplication.getOpenSDK()
								.getEZAccessToken().getAccessToken();

						if (StringUtil.isEmpty(accessToken)) {
							EZAccessTokenHelper.loadEZAccessTokenHandle(
									_activity, requestQueue);
						} else {

							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									ToastUtils.show(error);
								}
							});

						}

					} else if (errorCode == 110002 || errorCode == 110003) {

						EZAccessTokenHelper.loadEZAccessTokenHandle(
								_activity, requestQueue);

					} else if (errorCode == 400902) {

						EZAccessTokenHelper.loadEZAccessTokenHandle(
								_activity, requestQueue);

					} else {

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.show(error);
							}
						});
					}

				}
			}

		}.start();

	}

	/**
	 * 开始播放
	 */
	private void startRealPlay() {

		LogUtil.debugLog(TAG, "startRealPlay");

		if (mStatus == STATUS_START || mStatus == STATUS_PLAY) {
			return;
		}

		if (!ConnectionDetector.isNetworkAvailable(_activity)) {
			setRealPlayFailUI(_activity
					.getString(R.string.realplay_play_fail_becauseof_network));
			return;
		}

		mStatus = STATUS_START;

		setRealPlayLoadingUI();
		if (mCameraInfo != null) {

			if (mEZPlayer != null) {
				mEZPlayer.release();
			}

			mEZPlayer = EzvizApplication.getOpenSDK().createPlayer(
					mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());

			if (mEZPlayer == null) {
				return;
			}

			if (mDeviceInfo == null) {
				return;
			}
			// 设备加密时设置验证码
			if (mDeviceInfo.getIsEncrypt() == 1) {
				DataManager act = DataManager.getInstance();
				String deviceSerial = mCameraInfo.getDeviceSerial();
				String verifyCode = null;
				if (null != lastCamera) {
					verifyCode = lastCamera.getPassword();
					act.setDeviceSerialVerifyCode(deviceSerial, verifyCode);
				}
				mEZPlayer.setPlayVerifyCode(verifyCode);
			}

			mEZPlayer.setHandler(mHandler);
			mEZPlayer.setSurfaceHold(mRealPlaySh);
			mEZPlayer.startRealPlay();

		} else if (mRtspUrl != null) {

			mEZPlayer = EzvizApplication.getOpenSDK().createPlayerWithUrl(
					mRtspUrl);

			if (mEZPlayer == null) {
				return;
			}

			mEZPlayer.setHandler(mHandler);
			mEZPlayer.setSurfaceHold(mRealPlaySh);
			mEZPlayer.startRealPlay();
		}

		// Starts the displayed progress at 0 percent; handleMessage raises it to 20, 40, 60 and 80
		// as player messages arrive.
		updateLoadingProgress(0);

		// 抓取设备截图并缓存为本地预览图
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					String cameraId = mCameraInfo.getDeviceSerial();

					String picUrl = EzvizApplication.getOpenSDK()
							.captureCamera(cameraId, mCameraInfo.getCameraNo());

					if (picUrl == null) {
						return;
					}

					final Bitmap bitmap = Glide.with(_activity).load(picUrl).asBitmap()
							.centerCrop().into(homeCameraImage.getWidth(),
									homeCameraImage.getHeight()).get();

					if (bitmap == null) {
						return;
					}

					FileUtil.bitmapTofile(bitmap, cameraId + ".jpg");

					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {

							boolean ezCamera = IPCamHelper.isEZCamera(lastCamera);
							
							if (ezCamera &&
									!mRealPlaySv.isSelected()
									&& mRealPlaySv.getVisibility() == View.VISIBLE) {
								
								mRealPlaySv
								.setBackgroundDrawable(new BitmapDrawable(_activity.getResources(),
										bitmap));
							}

							

						}
					});

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}).start();
		 

	}

	/**
	 * Logs the stop entry with flag 0 only when playback had reached STATUS_PLAY, matching the
	 * flag-1 entry from handlePlaySuccess. The player is stopped but kept; startRealPlay and
	 * onDestroyView release it. The cached preview is then redrawn.
	 */
	private void stopRealPlay() {

		LogUtil.debugLog(TAG, "stopRealPlay");

		if (lastCamera != null && mStatus == STATUS_PLAY) {
			BaseLogCameraHelper.saveLogCamera(getActivity(),
					lastCamera.getCameraId(), lastCamera.getCameraName(),
					0);
		}
		mStatus = STATUS_STOP;

		if (mEZPlayer != null) {
			mEZPlayer.stopRealPlay();
		}

		showDefaultCacheImage();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean handleMessage(Message msg) {

		if (_activity.isFinishing()) {
			return false;
		}

		switch (msg.what) {

		case 100:

			updateLoadingProgress(20);

			handleGetCameraInfoSuccess();
			break;
		case 102:
			handlePlaySuccess(msg);
			break;
		case 103:
			handlePlayFail(msg.obj);
			break;

		case 125:

			updateLoadingProgress(40);

			break;
		case 126:

			updateLoadingProgress(60);

			break;
		case 127:

			updateLoadingProgress(80);

			break;

		case 114:

			ErrorInfo errorInfo = (ErrorInfo) msg.obj;

			break;
		case MSG_PLAY_UI_UPDATE:
			updateRealPlayUI();
			break;

		case MSG_AUTO_START_PLAY:
			startRealPlay();
			break;
		case MSG_PREVIEW_START_PLAY:
			// Resetting to STATUS_INIT first lets the mStatus guard in startRealPlay allow a fresh
			// start.
			mStatus = STATUS_INIT;
			startRealPlay();
			break;
		case MSG_HIDE_PTZ_DIRECTION: {
			break;
		}
		case MSG_HIDE_PAGE_ANIM: {
			hidePageAnim();
			break;
		}

		default:
			break;
		}

		return false;
	}

	/**
	 * 获取摄像机信息成功
	 */
	private void handleGetCameraInfoSuccess() {
		LogUtil.infoLog(TAG, "handleGetCameraInfoSuccess");
		setVideoLevel();
	}

	private void updateRealPlayUI() {

	}

	/**
	 * 设置播放的清晰度
	 */
	private void setVideoLevel() {
		if (mCameraInfo == null || mEZPlayer == null || mDeviceInfo == null) {
			return;
		}

		mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());
		if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET
				.getVideoLevel()) {
			ToastUtils.show(R.string.quality_flunet);
		} else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED
				.getVideoLevel()) {
			ToastUtils.show(R.string.quality_balanced);
		} else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD
				.getVideoLevel()) {
			ToastUtils.show(R.string.quality_hd);
		}
	}

	/**
	 * 视频播放成功
	 * @param msg
	 */
	private void handlePlaySuccess(Message msg) {

		if (mStatus == STATUS_STOP) {
			return;
		}

		LogUtil.d(TAG, "handlePlaySuccess");
		if (!mRealPlaySv.isSelected()) {
			mRealPlaySv.setBackgroundDrawable(null);
			mRealPlaySv.setSelected(true);
		}
		
		mStatus = STATUS_PLAY;
		setRealPlaySuccessUI();

		if (lastCamera != null) {
			BaseLogCameraHelper.saveLogCamera(getActivity(),
					lastCamera.getCameraId(), lastCamera.getCameraName(),
					1);
		}
		IPCamHelper.ezDeviceSnapshotsHandle(mDeviceInfo, mEZPlayer);

	}

	/**
	 * 视频播放失败
	 * @param obj
	 */
	private void handlePlayFail(Object obj) {
		int errorcode = 0;
		if (null != obj) {
			ErrorInfo errorInfo = (ErrorInfo) obj;
			errorcode = errorInfo.errorCode;

			LogUtil.debugLog(TAG, "handlePlayFail:" + errorInfo.errorCode);
		}

		hidePageAnim();
		stopRealPlay();
		updateRealPlayFailUI(errorcode);
	}

	/**
	 * Picks the toast text from the SDK error code. Codes that map to null show no extra toast but
	 * still reset the controls. 400035 and 400036 show the password toast and fall through into
	 * the null case, while 400902 goes to login without resetting anything.
	 */
	private void updateRealPlayFailUI(int errorcode) {
		LogUtil.i(TAG, "updateRealPlayFailUI: errorCode:" + errorcode);

		String error = null;

		switch (errorcode) {
		case 400034:
			error = _activity
					.getString(R.string.realplay_fail_connect_device);
			break;
		case 400035:
		case 400036:// 密码错误
			ToastUtils.show("密码错误");
		case 101011:
		case 120005:
			error = null;
			break;
		case 400901: {// 设备不存在
			if (mCameraInfo != null) {
				mCameraInfo.setIsShared(0);// 设置为非分享状态
			}
			error = _activity.getString(R.string.realplay_fail_device_not_exist);
			break;
		}
		case 380045:
			error = _activity
					.getString(R.string.remoteplayback_over_link);
			break;
		case 400902:
			// 跳转到登录页面
			ActivityUtils.goToLoginAgain(_activity);
			return;
		case 400903:
			error = "请在萤石客户端关闭终端绑定";
			break;
		default:
			// Utils.getErrorTip builds the generic play-failure text with the error code for any
			// code not listed above.
			error = Utils.getErrorTip(_activity, R.string.realplay_play_fail,
					errorcode);
			break;
		}

		if (!TextUtils.isEmpty(error)) {
			setRealPlayFailUI(error);
		} else {
			closeCameraLoadingAnim();
			startOrStopCameraImage
					.setImageDrawable(_activity.getResources()
							.getDrawable(R.drawable.start_camera));
			startOrStopCameraImage.setVisibility(View.VISIBLE);
			PrivovelApp.getInstance().saveBooleanToSetting(
					Constants.OPEN_CAMERA, false);
		}

	}

	/**
	 * Going through showCameraLoadingAnim also stores OPEN_CAMERA as true for the EZ path.
	 */
	private void setRealPlayLoadingUI() {
		homeCameraImage.setVisibility(View.GONE);
		mRealPlaySv.setVisibility(View.INVISIBLE);
		mRealPlaySv.setVisibility(View.VISIBLE);
		showCameraLoadingAnim();
	}

	private void setRealPlaySuccessUI() {
		closeCameraLoadingAnim();
	}

	/**
	 * Shows the error, then returns to the stopped state: start button visible with its start
	 * image and OPEN_CAMERA cleared.
	 */
	private void setRealPlayFailUI(String error) {
		ToastUtils.show(error);
		closeCameraLoadingAnim();
		startOrStopCameraImage.setImageDrawable(_activity
				.getResources().getDrawable(R.drawable.start_camera));
		startOrStopCameraImage.setVisibility(View.VISIBLE);
		PrivovelApp.getInstance().saveBooleanToSetting(
				Constants.OPEN_CAMERA, false);
	}

	/**
	 * 隐藏页面动画显示
	 */
	private void hidePageAnim(){
		mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
		closeCameraLoadingAnim();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A player created before the surface existed is bound to it now; the holder is also kept
		// for players created later.
		if (mEZPlayer != null) {
			// 设置用于解码的surface
			mEZPlayer.setSurfaceHold(holder);
		}
		mRealPlaySh = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Unbinding before the surface goes away stops the player drawing to it; the null holder
		// makes later players start without a surface until surfaceCreated runs.
		if (mEZPlayer != null) {
			// 释放用于解码的surface
			mEZPlayer.setSurfaceHold(null);
		}

		mRealPlaySh = null;
	}
	
	/**
	 * Without device info yet, a fetch is started without playing and the user is asked to retry.
	 * A single-channel device stops inline play, clears OPEN_CAMERA, sets isPlayActivityRun and
	 * opens the full-screen activity with camera and device info, the permission flag, creator and
	 * full serial; a device with more channels opens a selection dialog answered by
	 * onCameraItemClick.
	 */
	private void ezFullScreenPlayHandle() {

		if (mDeviceInfo == null) {
			loadEZDeviceInfo(lastCamera.getCameraId(), false);
			ToastUtils.show("获取设备信息，请稍后再试");
			return;
		}
		
		// 设备加密时设置验证码
		if (mDeviceInfo.getIsEncrypt() == 1) {
			DataManager act = DataManager.getInstance();
			String deviceSerial = mDeviceInfo.getDeviceSerial();
			if (null != lastCamera) {
				act.setDeviceSerialVerifyCode(deviceSerial, lastCamera.getPassword());
			}
		}

		List<EZCameraInfo> cameralist = mDeviceInfo.getCameraInfoList();

		if (mDeviceInfo.getCameraNum() <= 0 || cameralist == null
				|| cameralist.size() <= 0) {
			LogUtil.d(TAG, "cameralist is null or cameralist size is 0");
			return;
		}

		if (mDeviceInfo.getCameraNum() == 1 && cameralist != null
				&& cameralist.size() == 1) {
			LogUtil.d(TAG, "cameralist have one camera");
			EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(
					mDeviceInfo, 0);
			if (cameraInfo == null) {
				return;
			}
			
			isPlayActivityRun = true;
			
			PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, false);
			stopRealPlay();
			Intent intent = new Intent(_activity, EZRealPlayActivity.class);
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
			intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", mDeviceInfo);
			// 保存播放记录
			intent.putExtra("savePlayLog", true);
			intent.putExtra("displayMenu", displayMenu);
			intent.putExtra("cameraCreator", lastCamera.getCreateUserId());
			intent.putExtra("cameraFullSerial", lastCamera.getFullSerial());

			_activity.startActivity(intent);

			return;
		}

		SelectCameraDialog dialog = new SelectCameraDialog();
		dialog.setEZDeviceInfo(mDeviceInfo);
		dialog.setCameraItemClick(this);
		dialog.show(_activity.getFragmentManager(), "onPlayClick");

	}
	
	@Override
	public void onCameraItemClick(EZDeviceInfo deviceInfo, int cameraIndex) {

		mCameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, cameraIndex);
		if (mCameraInfo == null) {
			return;
		}
		
		isPlayActivityRun = true;
		PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, false);
		stopRealPlay();
		Intent intent = new Intent(_activity, EZRealPlayActivity.class);
		intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", mCameraInfo);
		intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
		// 保存播放记录
		intent.putExtra("savePlayLog", true);
		intent.putExtra("displayMenu", displayMenu);
		intent.putExtra("cameraCreator", lastCamera.getCreateUserId());
		intent.putExtra("cameraFullSerial", lastCamera.getFullSerial());
		_activity.startActivity(intent);
	}
	
	/**
	 * Shows the camera name with N percent and stores N in the label's tag. 500 ms later, if no
	 * newer value replaced the tag, it shows N plus a random 0 to 19 without the name. Example: 40
	 * with nothing after it shows 40 to 59 percent; if 60 arrives first, the pending update for 40
	 * finds tag 60 and does nothing.
	 */
	private void updateLoadingProgress(final int progress) {
		if(loadingStatusText == null || lastCamera == null){
			return;
		}

		loadingStatusText.setTag(progress);
		String cameraName = lastCamera.getCameraName();
		String cameraStatus = progress + "%";

		loadingStatusText.setText("【"+cameraName+"】"+cameraStatus);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loadingStatusText != null){
					Integer tag = (Integer) loadingStatusText.getTag();
					if (tag != null) {
						if (tag.intValue() == progress){
							Random random = new Random();
							int i = random.nextInt(20);
							loadingStatusText.setText(progress+i + "%");
						}
					}
				}
			}
		},500);
	}
	

}
