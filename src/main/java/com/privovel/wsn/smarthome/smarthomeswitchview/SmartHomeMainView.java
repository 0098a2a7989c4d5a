/*
 * Runs the smart-home home screen: a camera strip and a device list inside a sliding-up panel,
 * with a loading overlay that reports the state of the push connection to the home server.
 * onActivityCreated and setUserVisibleHint call init, which builds the views once, registers this
 * fragment as listener for op codes, account logins and push messages, and binds the push service.
 * Listener callbacks are wrapped into Messages for handler, so dialogs, toasts and overlay changes
 * run on the looper of the thread that built the fragment. Two Timers drive retries: a 6-second
 * login timeout and a 1.5-second delay after network changes, while doInt, isLogin, bindService
 * and isConnectIng gate which steps may run.
 */
package com.privovel.wsn.smarthome.smarthomeswitchview;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.help.NestedScrollableViewHelper;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.im.home.CIMDataConfig;
import com.privovel.im.home.HomeChangeReceiverHelper;
import com.privovel.im.home.HomeListenerManager;
import com.privovel.im.home.HomePushManager;
import com.privovel.im.home.HomePushService;
import com.privovel.im.home.OnCIMMessageListener;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.SysNoticeBean;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.fragment.CameraView;
import com.privovel.wsn.smarthome.fragment.DeviceListView;
import com.privovel.wsn.smarthome.helper.DeviceHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IAcctListener;
import com.privovel.wsn.smarthome.listener.IOpCodeMessageListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.NetworkHelper;
import com.privovel.wsn.smarthome.net.http.OpHardwareCode;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseAppLogin;
import com.privovel.wsn.smarthome.obj.BaseHardwareRequest;
import com.privovel.wsn.smarthome.obj.BaseOpResult;
import com.privovel.wsn.smarthome.util.Constants;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.TipsToast;
import com.privovel.wsn.smarthome.view.SegmentSquareLoading;
import com.privovel.xb.R;
import com.velribex.http.Netroid;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.videogo.util.ConnectionDetector;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SmartHomeMainView extends Fragment implements
		IOpCodeMessageListener, IAcctListener, OnCIMMessageListener {

	/**
	 * Shared helper that holds the current home id, home name, username and cached devices; its
	 * cache is cleared in onDestroy.
	 */
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

	private View rootView;

	private CameraView cameraView;
	private DeviceListView deviceListView;

	private SegmentSquareLoading loadingView;
	/**
	 * Message codes for handler; each case in handleMessage matches one of these distinct values.
	 */
	public static final int BASE_APP_LOGIN = 0x7d1;
	public static final int BASE_OPCODE_RECEIVED = 0x7d0;
	private static final int BASE_HARDWARE_RECEIVED = 0x7d3;
	private static final int BASE_RECEIVED_SYS_NOTICE = 0x7d5;
	/**
	 * Static, so it is shared by all instances; set when the class loads and refreshed each time
	 * onCreateView registers the receiver.
	 */
	public static long registerHomeBroadcastTime = System.currentTimeMillis();// 注册广播接收器的时间
	public static int tabIndex = 0;
	/**
	 * Starts true, so the first visible onResume after the push service is bound syncs; a
	 * successful BASE_APP_LOGIN sets it false and stamps homeDataSyncTime.
	 */
	public static boolean homeDataSyncRequest = true;//是否执行数据同步
	/**
	 * onResume resyncs once 300000 ms have passed since this stamp, e.g. a sync 6 minutes ago
	 * (360000 ms) triggers one, 4 minutes ago (240000 ms) does not.
	 */
	public static long homeDataSyncTime = 0;//数据同步刷新时间
	private static final int COMMAND_SENS_FAIL=0x7D4;

	/**
	 * Static so that only one tip is on screen at a time across instances; showTip cancels the
	 * previous one before showing a new one.
	 */
	private static TipsToast tipsToast;

	protected RequestQueue requestQueue;
	static private final String REQUESTS_LOAD_SMART_HOME_LOGIN_LOG_TAG = "requestsLoadSmartHomeLoginLog";

	/**
	 * Set by setUserVisibleHint before it starts a connect attempt, so repeated visibility changes
	 * don't start another; cleared by each connection closed, failed or succeeded callback.
	 */
	boolean doConnect = false;
	/**
	 * Becomes true once init has built the views and registered the listeners; onDestroy clears
	 * it, and isAllowOperation and connectWithLogin refuse to work while it is false.
	 */
	private boolean doInt = false;
	/**
	 * Keyed by home id; a home's login log is posted at most once per fragment instance, since an
	 * absent key reads as false.
	 */
	private SparseBooleanArray homeLoginLog = new SparseBooleanArray();

	/**
	 * On connect, the binder is handed to HomePushManager and
	 * ACTION_HOME_PUSH_SERVICE_BIND_SUCCESS is broadcast, which mBroadcastReceiver handles to
	 * begin connecting; on disconnect the binder is cleared.
	 */
	private ServiceConnection homeServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			HomePushManager.setActionHomePushServiceBindSuccess(null);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			HomePushManager.setActionHomePushServiceBindSuccess((HomePushService.ConnectedBinder) service);
			getActivity().sendBroadcast(new Intent("ACTION_HOME_PUSH_SERVICE_BIND_SUCCESS"));
		}
	};
	/**
	 * bindService holds the result of Context.bindService and lets loginTimeOutTimer choose
	 * between reconnecting and a full init; isConnectIng turns true once a push message or login
	 * arrives, and startLoginTimeOutTimer then arms nothing.
	 */
	boolean bindService, isConnectIng = false;

	public static final int HOME_SYN_LOGIN=0x7D6;

	/**
	 * True once a username has been put on HELPER; one of the four conditions in isAllowOperation.
	 */
	private boolean isLogin = false;
	/** 保持ip摄像头客户端接口标示 */
	public boolean isHoldIpCamClientInterface;
	/**
	 * Non-null while a timeout is armed; the field is only cleared by stopLoginTimeOutTimer, so
	 * after the task fires no new timeout is armed until that method runs.
	 */
	private Timer loginTimeOutTimer = null;

	SlidingUpPanelLayout mSlidingUpPanelLayout;

	/**
	 * Registered on the application context in onCreateView with the actions added there; each
	 * branch returns, so only the first matching action is handled, and nothing runs once the
	 * activity is gone or finishing.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			FragmentActivity activity = getActivity();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			String action = intent.getAction();
			if (action == null) {
				return;
			}

			if (action.equals(HomeChangeReceiverHelper
					.getShowHidenCamrea(getContext()))) {
				cameraView.toggle();
				return;
			}

			if (action.equals(HomeChangeReceiverHelper
					.getDisableSlidingUpPanel(getContext()))) {
				// Locks the panel open: it is expanded first, then touch is turned off so the user
				// can't collapse it.
				mSlidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
				mSlidingUpPanelLayout.setTouchEnabled(false);
				return;
			}

			if (action.equals(HomeChangeReceiverHelper
					.getSlidingUpPanelExpanded(getContext()))) {
				mSlidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
				return;
			}

			if (action.equals(HomeChangeReceiverHelper
					.getEnableSlidingUpPanel(getContext()))) {
				mSlidingUpPanelLayout.setTouchEnabled(true);
				return;
			}

			if (action.equals(HomeChangeReceiverHelper
					.getToggleSlidingUpPanel(getContext()))) {
				// Toggling only happens while touch is enabled, so a panel locked by the disable
				// action stays expanded.
				if (mSlidingUpPanelLayout.isTouchEnabled()) {
					PanelState panelState = mSlidingUpPanelLayout
							.getPanelState();
					if (panelState.equals(PanelState.COLLAPSED)) {
						mSlidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
					} else {
						mSlidingUpPanelLayout
								.setPanelState(PanelState.COLLAPSED);
					}
				}
				return;
			}

			// These two actions are accepted but ignored by this receiver.
			if (action.equals("ACTION_NETWORK_CHANGE")
					|| action.equals("ACTION_SESSION_CLOSE")) {
				return;
			}

			// Any pushed message shows the link is alive: marking isConnectIng stops new timeouts,
			// and the pending timers and the overlay are cleared.
			if (action.equals("ACTION_MESSAGE_RECEIVED")) {
				isConnectIng = true;
				stopLoginTimeOutTimer();
				if (loadingView.getVisibility() != View.GONE) {
					loadingView.setVisibility(View.GONE);
				}
				return;
			}

			if (action.equals("ACTION_SESSION_CREATE_SUCCESS")) {
				return;
			}

			if (action
					.equals("ACTION_HOME_PUSH_SERVICE_BIND_SUCCESS")) {
				if(!isAllowOperation()) return;
				// Connected with cached devices means nothing to wait for; connected without
				// devices keeps the overlay and arms the timeout until the login reply fills the
				// list; not connected starts a login with a visible overlay, using the no-signal
				// title when the phone is offline.
				if (HomePushManager.isConnected()) {
					if (!HELPER.getDevices().isEmpty()) {
						stopLoginTimeOutTimer();
						loadingView.setVisibility(View.GONE);
					} else {
						if (loadingView.getVisibility() == View.VISIBLE) {
							loadingView.setTitle("服务器连接成功,同步数据中...");
							startLoginTimeOutTimer();
						}
					}
				} else {
					String title = "正努力连接服务器中，请稍等...";
					// 如果手机网络不能用，则提示无网络
					if (NetworkHelper.getInstance().isOffline(getActivity())) {
						title = "世界上最遥远的距离就是没信号连接服务器";
					}
					connectWithLogin(true, title, View.VISIBLE);
				}
				return;
			}

			if (action.equals(HomeChangeReceiverHelper
					.getShutDonwApp(getContext()))) {
				// Runs the same teardown as the lifecycle's onDestroy: receiver, views, timers,
				// service binding, listeners and HELPER cache.
				onDestroy();
				return;
			}
		}
	};
	
	
	/**
	 * Every case runs inside try/catch, so a malformed message is only logged; the activity check
	 * stops dialogs being built on a dead activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			FragmentActivity activity = getActivity();
			if(activity==null||activity.isFinishing()){
				return;
			}
			try {
					switch (msg.what) {
						case COMMAND_SENS_FAIL://命令发送失败
							// The toast is skipped while the app is in the background; a reconnect
							// starts only when the overlay is hidden, so an attempt already in
							// progress is not restarted.
							if(!SystemUtil.isInBackground(activity)){
								DialogView.toastShow(getActivity(), "命令发送失败，请重新发送", true);
							}
							if(loadingView!=null&&loadingView.getVisibility()==View.GONE){
								reconnectHome();
							}
							break;
					case BASE_RECEIVED_SYS_NOTICE:
							SysNoticeBean sysNoticeBean=(SysNoticeBean) msg.obj;
							if(sysNoticeBean!=null){
								// Only notices whose command is "serverUpdate" show a dialog, and
								// both its buttons just dismiss it.
								if("serverUpdate".equals(sysNoticeBean.getSysNoticeCmd())){
									
									String con=sysNoticeBean.getContent();
									new PromptMessageDialog.Builder(getActivity()).setTitle("系统公告").setMessage(con).setPositiveButton("取消",null).setNegativeButton("知道了",null).create().show();
								}
							}
							break;
						case BASE_HARDWARE_RECEIVED:
							final BaseHardwareRequest baseHardwareRequest = (BaseHardwareRequest) msg.obj;
							// The reset dialog appears only for the delete hardware code and only
							// when the request belongs to the home now shown; its second button
							// deletes the device through DeviceHelper.
							if(baseHardwareRequest != null && OpHardwareCode.CODE_DEVICE_DELETE==baseHardwareRequest.getHardwareCode()&&HELPER.getHomeId() == baseHardwareRequest.getHomeId()){
								new PromptMessageDialog.Builder(getActivity()).setTitle("设备复位").setMessage(baseHardwareRequest.getNote()).setPositiveButton("取消",null).setNegativeButton("删除",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											DeviceHelper.deleteResetDevice(baseHardwareRequest.getDeviceId());
										}
									}
								).create().show();
							}
							break;
						case BASE_OPCODE_RECEIVED:
							BaseOpResult baseOpResult = (BaseOpResult) msg.obj;
							int opCode = baseOpResult.getOpCode();
							// Results with these op codes are dropped silently; every other result
							// shows its note as a tip.
							if (opCode == 901
									|| opCode == 507
									|| opCode == 152
									|| opCode == 432
									|| 403 == opCode		) {
								return;
							}
							showTip(baseOpResult.getNote());
							break;
	
						case BASE_APP_LOGIN:
							BaseAppLogin baseAppLogin = (BaseAppLogin) msg.obj;
							// A non-null login finishes the sync: overlay hidden, sync flag
							// cleared and timed, the show broadcast sent, the push manager marked
							// as logged in, then devices and camera refreshed. A null login runs
							// the privilege check and restarts the sync with the overlay visible.
							if (baseAppLogin != null) {
								loadingView.setTitle("数据同步完成");
								stopLoginTimeOutTimer();
								loadingView.setVisibility(View.GONE);
								homeDataSyncRequest = false;
								homeDataSyncTime = System.currentTimeMillis();
								getActivity().sendBroadcast(new Intent(HomeChangeReceiverHelper.getSmarthomeShow(getContext())));
								HomePushManager.setConnectedLogin(true);
								deviceListView.listDevice();
								cameraView.showCamImage(baseAppLogin,true);
							} else {
								MessageHelper.onPrivilegeCheck();
								connectWithLogin(true, "数据同步失败,重新同步中...",View.VISIBLE);
							}
							break;
						case HOME_SYN_LOGIN:
							// Resyncs without touching the overlay, because showLoading is false
							// so the title and visibility are not applied.
							connectWithLogin(false, "同步数据中，请稍等...", View.GONE);
							break;
						default:
							break;
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	private Timer delayConnectionTimer;

	/**
	 * 连接后，直接登录
	 * 
	 * @param showLoading
	 * @param title
	 * @param visibilility
	 */
	public synchronized void connectWithLogin(boolean showLoading, String title,
			int visibilility) {
		// Synchronized because timer tasks and UI callbacks both call it; it does nothing until
		// init has set doInt and onCreateView has set rootView.
		if(getActivity() == null || getActivity().isFinishing() ){
			return;
		}
		if (!doInt || rootView == null) {
			return;
		}
		if (showLoading && loadingView != null) {
			loadingView.setTitle(title);
			loadingView.setVisibility(visibilility);
		}
		String name = HELPER.getHomeName();
		setHomeTitle(name == null ? "智能家居" : name);
		int homeId = HELPER.getHomeId();
		String username = HELPER.getUsername();
		// A home is chosen when the id is non-zero and a username is set; then the application
		// opens the home connection, the login log is posted once per home and the timeout is
		// armed, otherwise the not-selected prompt is shown.
		if (homeId != 0 && !StringUtils.isEmpty(username)) {
			PrivovelApp.getInstance().initHomeConnection(username,homeId);
			isLogin = true;
			if (!homeLoginLog.get(homeId)) {
				loadUserLoginLogHandle(requestQueue);
				homeLoginLog.put(homeId, true);
			}
			startLoginTimeOutTimer();
		} else {
			unLoginSmartHome();
		}
	}

	/**
	 * Asks the device list to refresh, if the views have been built.
	 */
	public void homeSwitchClearCache(){
		if (deviceListView != null) {
			deviceListView.refresh();
		}
	}
	
	
	/**
	 * Copies the account number into HELPER as the smart-home username and marks the fragment as
	 * logged in.
	 */
	private void initLogin(){
		isLogin = false;
		String username = AccountUtil.getUser(getActivity()).getNumber();
		HELPER.setUsername(username);
		isLogin = true;
	}

	/**
	 * 初始化
	 */
	public synchronized void init() {
		// The first branch needs rootView, so it only runs after onCreateView; the service is
		// bound whenever bindService is false, even if the views are not built yet.
		if(!doInt&&rootView!=null){
			initResourcesView();
			HomeListenerManager.registerMessageListener(this, getActivity());
			MessageHelper.addOpCodeMsgListener(this);
			MessageHelper.addAcctListener(this);
			PrivovelApp.getInstance().registerHomeBroadcastReceiver();
			doInt = true;
		}

		if (doInt && !isLogin) {
			initLogin();
		}
		if (!bindService) {
			registerHomeService();
		}
	}
	
	/**
	 * Must run after onCreateView; the panel starts expanded with a nested-scroll helper, and the
	 * camera and device views share rootView with this fragment.
	 */
	public void initResourcesView() {
		if(rootView==null){
			return;
		}
		mSlidingUpPanelLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
		mSlidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
		mSlidingUpPanelLayout.setScrollableViewHelper(new NestedScrollableViewHelper());
		
		String name = HELPER.getHomeName();
		setHomeTitle(name == null ? "智能家居" : name);
		
		loadingView=(SegmentSquareLoading) rootView.findViewById(R.id.loadView);
		cameraView = new CameraView(getActivity(),this,rootView);
		deviceListView = new DeviceListView(getActivity(),mSlidingUpPanelLayout,rootView);
		deviceListView.setFragmentType(1003);
	}

	/**
	 * All four must hold: a live activity, init done, a view, and a username set; callbacks return
	 * early otherwise.
	 */
	private boolean isAllowOperation() {
		return getActivity() != null && doInt && rootView != null && isLogin;
	}
	
	/**
	 * 是否使用智能家居
	 * 
	 * @return
	 */
	private boolean isLoginSmartHome() {
		// Same home-chosen test as connectWithLogin: a non-zero home id and a non-empty username.
		int homeId = HELPER.getHomeId();
		String username = HELPER.getUsername();
		return !(homeId == 0 || StringUtils.isEmpty(username));
	}

	/**
	 * 登录日志
	 */
	public void loadUserLoginLogHandle(RequestQueue requestQueue) {
		// Posts username and home id to the login-log URL on the given queue; nothing is sent
		// without a username, and success or failure is only printed.
		Map<String, String> params = new HashMap<String, String>();
		String username = SmartHomeApp.getInstanceHelper().getUsername();
		if (StringUtils.isEmpty(username)) {
			return;
		}
		params.put("username", username);
		params.put("homeId", String.valueOf(SmartHomeApp.getInstanceHelper().getHomeId()));
		// A new random value goes under this key on every call, so no two posted bodies are alike.
		params.put("&_", String.valueOf(Math.random()));
		String url = SmartHomeConstant.getSmartHomeLoginLog();
		CustomStringRequest request = new CustomStringRequest(Request.Method.POST,
				url, params, new Listener<String>() {

					@Override
					public void onSuccess(String t) {
						System.out.println(t);
					}


					@Override
					public void onError(NetroidError netroidError) {
						try {
							if(netroidError!=null){
								System.out.println( netroidError.getMessage());
							}else{
								System.out.println("登陆日志上传失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		request.setTag(REQUESTS_LOAD_SMART_HOME_LOGIN_LOG_TAG);
		requestQueue.add(request);
	}


	/**
	 * Called from the timeout TimerTask, so UI work is posted with runOnUiThread. When bound but
	 * not connected it re-registers listeners, shows the overlay and queues HOME_SYN_LOGIN; when
	 * connected it calls reconnectHome; when not bound it calls init, which binds again.
	 */
	private void loginTimeOutTimer() {
		FragmentActivity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if(bindService){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!HomePushManager.isConnected()) {
						HomeListenerManager.registerMessageListener(SmartHomeMainView.this, getActivity());
						PrivovelApp.getInstance().registerHomeBroadcastReceiver();
						MessageHelper.addOpCodeMsgListener(SmartHomeMainView.this);
						MessageHelper.addAcctListener(SmartHomeMainView.this);
						loadingView.setVisibility(View.VISIBLE);
						loadingView.setTitle("正在连接,请稍等...");
						handler.obtainMessage(HOME_SYN_LOGIN).sendToTarget();
					}else{
						reconnectHome();
					}
				}
			});
		}else{
			init();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The username is set before init so that initLogin and connectWithLogin see it.
		super.onActivityCreated(savedInstanceState);
		HELPER.setUsername(AccountUtil.getUser(getActivity()).getNumber());
		init();
	}

	
	@Override
	public void acctLogin(BaseAppLogin obj) {
		if(!isAllowOperation())return;
		isConnectIng = true;
		Message msg=new Message();
		msg.what=BASE_APP_LOGIN;
		msg.obj=obj;
		handler.sendMessage(msg);
	}

	@Override
	public void onConnectionClosed() {
		// The flags are cleared before the gate, so a later visibility change can try again even
		// if this callback does nothing else.
		doConnect = false;
		isConnectIng = false;
		if(!isAllowOperation())return;
		if (isLoginSmartHome()) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.setTitle("服务器连接已断开，请检查网络是否正常");
			startLoginTimeOutTimer();
		}else{
			unLoginSmartHome();
		}
	}

	@Override
	public void onConnectionFailed(Exception cause) {
		doConnect = false;
		if(!isAllowOperation())return;
		if (isLoginSmartHome()) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.setTitle("服务器连接失败，请检查网络是否正常");
			// 如果手机网络不能用，则提示无网络
			if (NetworkHelper.getInstance().isOffline(getActivity())) {
				loadingView.setTitle("世界上最遥远的距离就是没信号连接服务器");
			}
		}else{
			unLoginSmartHome();
		}
	}

	@Override
	public void onConnectionSucceed() {
		// Success only changes the title; the timeout stays armed until the login reply or a push
		// message stops it.
		doConnect = false;
		if(!isAllowOperation())return;
		if (isLoginSmartHome()) {
			loadingView.setTitle("服务器连接成功,同步数据中...");
			startLoginTimeOutTimer();
		}else{
			unLoginSmartHome();
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A new request queue is made per view, and any previous one is stopped. onDestroy stops the last.
		rootView = inflater.inflate(R.layout.design_bottom_sheet, container,false);
		if (requestQueue != null) {
			requestQueue.stop();
		}
		requestQueue = Netroid.newDefaultRequestQueue(getActivity().getApplicationContext());
		// The push manager's filter is extended with the panel, camera and shutdown actions; it is
		// registered on the application context, so onDestroy must unregister it.
		IntentFilter intentFilter = HomePushManager.getHomePushBroadcastReceiver();
		intentFilter.addAction(HomeChangeReceiverHelper.getShowHidenCamrea(getContext()));
		intentFilter.addAction(HomeChangeReceiverHelper.getDisableSlidingUpPanel(getContext()));
		intentFilter.addAction(HomeChangeReceiverHelper.getEnableSlidingUpPanel(getContext()));
		intentFilter.addAction(HomeChangeReceiverHelper.getToggleSlidingUpPanel(getContext()));
		intentFilter.addAction(HomeChangeReceiverHelper.getSlidingUpPanelExpanded(getContext()));
		intentFilter.addAction(HomeChangeReceiverHelper.getShutDonwApp(getContext()));
		
		getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver,intentFilter);
		registerHomeBroadcastTime = System.currentTimeMillis();
		return rootView;
	}

	@Override
	public void onDestroy() {
		isConnectIng = false;
		doInt = false;
		// Unregistering throws when the receiver is not registered, for example on a second
		// teardown, so the exception is swallowed.
		try {
			getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
		if (cameraView != null) {
			cameraView.onDestroyView(isHoldIpCamClientInterface);
		}
		if (deviceListView != null) {
			deviceListView.onDestroyView();
		}
		isLogin = false;
		// Timers are stopped before the service is unbound, so no timeout task fires against a
		// torn-down fragment.
		stopLoginTimeOutTimer();
		unbindHomeService();
		try {
			if (requestQueue != null) {
				requestQueue.stop();
			}
			MessageHelper.removeOpCodeMsgListener(this);
			MessageHelper.removeAcctListener(this);
			HomeListenerManager.removeMessageListener(this);
			HELPER.clearAllCacheData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}

	@Override
	public void onMessageReceived(String objStr) {
		if(!isAllowOperation())return;
		if (!StringUtils.isEmpty(objStr)) {
			try {
				if (objStr.contains("hardwareCode")) {
					BaseHardwareRequest obj = JSON.parseObject(objStr,BaseHardwareRequest.class);
					if (obj != null) {
						Message msg = new Message();
						msg.what = BASE_HARDWARE_RECEIVED;
						msg.obj = obj;
						handler.sendMessage(msg);
					}
				} else if (objStr.contains("sysNoticeCmd")) {// 传递系统通知
					SysNoticeBean obj = JSON.parseObject(objStr,SysNoticeBean.class);
					Message msg = new Message();
					msg.what = BASE_RECEIVED_SYS_NOTICE;
					msg.obj = obj;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onMessageSentFailed(String objStr) {
		if(!isAllowOperation())return;
		try {
			// When no home is chosen the prompt is shown, but the message is still handled below.
			if (!isLoginSmartHome()) {
				unLoginSmartHome();
			}
			// A failed login message is resent only when it names the current home and user and
			// the push link is up; any other failed message shows the send-failure toast through
			// handler.
			if (objStr.contains("acctCode")) {
				BaseAppLogin baseAppLogin = JSON.parseObject(objStr,BaseAppLogin.class);
				if (StringUtils.isEmpty(baseAppLogin.getUsername())) {
					return;
				}
				if (baseAppLogin.getHomeId() == HELPER.getHomeId()
						&& baseAppLogin.getUsername().equals(HELPER.getUsername())
						
						) {
					if (HomePushManager.isConnected()) {
						HELPER.sendHomeCmd(objStr);
					}
				}
			} else {
				Message msg=new Message();
				msg.what=COMMAND_SENS_FAIL;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNetworkChanged(NetworkInfo networkInfo) {
		// Nothing happens before initResourcesView has created the overlay.
		if(loadingView==null){
			return;
		}
		// Offline shows the no-signal overlay; online resets isConnectIng and waits 1500 ms before
		// deciding whether to reconnect.
		if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
			isConnectIng = false;
			loadingView.setTitle("世界上最遥远的距离就是没信号连接服务器");
			loadingView.setVisibility(View.VISIBLE);
		} else {
			isConnectIng = false;
			startDelayConnectionTimer();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// With voice open the camera keeps running; with no cameraView the camera-on setting is
		// stored as false.
		if (!TableMainActivity.isOpenVoice) {
			try {
				if (cameraView != null) {
					cameraView.onPause();
				} else {
					PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (cameraView != null) {
				cameraView.onResume();
			}
			// Without a service binder no sync is tried; otherwise it runs only while visible and
			// initialised. Math.abs keeps a clock set backwards from blocking the 300000 ms check.
			if (HomePushManager.getActionHomepushService() == null) {
				return;
			}
			if (getUserVisibleHint() && doInt) {// 可见时才自动登录
				long elapsed = Math.abs(System.currentTimeMillis() - homeDataSyncTime);
				if (homeDataSyncRequest || elapsed >= 300000L) {
					connectWithLogin(false, "同步数据中...", View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			PrivovelApp instance = PrivovelApp.getInstance();
			// 如果桥接服务没有启动，则启动补救
			if (!instance.isBridgeServiceBind()) {
				instance.startCameraService(getActivity());
			}
			if (cameraView != null) {
				cameraView.showDefaultCacheImage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void opCodeMessageReceived(BaseOpResult obj) {
		if(!isAllowOperation())return;
		Message msg=new Message();
		msg.what=BASE_OPCODE_RECEIVED;
		msg.obj=obj;
		handler.sendMessage(msg);
	}
	
	private void reconnectHome() {
		reconnectHome("正尝试与服务器连接中...");
	}
	/**
	 * The overlay is shown first; the login itself runs later when handler takes HOME_SYN_LOGIN.
	 */
	private void reconnectHome(String title) {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.setTitle(title);
		handler.obtainMessage(HOME_SYN_LOGIN).sendToTarget();
	
	}

	
	/**
	 * The sign key is stored in the CIM config before binding, so the push service can read it;
	 * BIND_AUTO_CREATE creates the service if needed.
	 */
	public void registerHomeService(){
		// 把用于智能家居的验证码画面账号信息放入到SP中
		String homeKey = AccountUtil.getUser(getActivity()).getSignKeySH();
		if(homeKey != null){
			CIMDataConfig.putString(getActivity(),CIMDataConfig.KEY_HOME_KEY, homeKey);
		}else{
			System.out.println("--------------数据签名为空----------------");
		}
		// 绑定CIM于智能家居（使用同一个消息收集类）
		Intent bindIntent = new Intent(getContext(), HomePushService.class);
		bindIntent.setPackage(PrivovelApp.getPackName(getContext()));
		bindService = getActivity().bindService(bindIntent, homeServiceConnection,Context.BIND_AUTO_CREATE);
		System.out.println("绑定服务bindService:" + bindService);
	}
	
	private void setHomeTitle(String name){
		FragmentActivity activity=getActivity();
		if(activity==null||activity.isFinishing()){
			return;
		}
		if(rootView==null) return;
		// Backslashes are escaped before quotes so the quote's own escape is not doubled, e.g. the
		// name O'Neil becomes O\'Neil inside the single-quoted title.
		CustomMenuUtil.initCustomMenuBar(getActivity(), rootView, "CUSTOMTOPBAR{styleType:1,buttons:[{id:'1',title:'"+name.replace("\\", "\\\\").replace("'", "\\'")+"',img:'w_glyphicons_420_more',action:'openFun',param:'open_topBar_smartHome_change',type:'normal',algin:'left',enable:true}" +
				",{img:'main_menu_camera',title:'',action:'openFun',param:'openSwitchShowHidenCamAction',type:'normal',algin:'right',enable:true}" +
				"]}");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {//判定是否真实可见
		super.setUserVisibleHint(isVisibleToUser);
		// The system may call this before the view exists, so nothing runs until getView is
		// non-null.
		if (getView() == null) {
			return;
		}
		cameraView.setUserVisibleHint(isVisibleToUser);
		
		String username = AccountUtil.getUser(getActivity()).getNumber();
		HELPER.setUsername(username);
		// When visible: not yet logged in means initLogin; logged in but disconnected with no
		// attempt pending sets doConnect and runs loginTimeOutTimer at once on the calling thread.
		if (isVisibleToUser) {//可见时才进行自动登录
			if (!isLogin) {
				initLogin();
			} else {
				if (!HomePushManager.isConnected() && !doConnect) {
					doConnect = true;
					loginTimeOutTimer();
				}
			}
		}
	}
	
	private void showTip(final String text) {
		FragmentActivity activity=getActivity();
		if(activity==null||activity.isFinishing()){
			return;
		}
		// No tip while finishing or in the background; the loading dialog is hidden first, and the
		// toast uses the application's base context rather than the activity.
		if(SystemUtil.isInBackground(activity)){
			return;
		}
		DialogView.loadingHide();
		//只显示一条吐丝，所以每次都cansel，并将对象置为空
		if(tipsToast != null){
			tipsToast.cancel();
			tipsToast= null;
		}
		tipsToast = TipsToast.makeText(activity.getApplication().getBaseContext(), text,Toast.LENGTH_LONG);
		tipsToast.show();
		tipsToast.setText(text);
	}

	private  synchronized void startDelayConnectionTimer() {
		// Cancelling first means only the latest network change counts.
		stopDelayConnectionTimer();
		
		TimerTask delayConnectionTask = new TimerTask() {
			
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Reconnects with a visible overlay unless the link is up and a message or
						// login has arrived since the change.
						if(!HomePushManager.isConnected()||!isConnectIng){
							connectWithLogin(true, "手机信号改变,与服务器连接中...",View.VISIBLE);
						}
					}
				});
				
			}
		};
		delayConnectionTimer = new Timer();
		delayConnectionTimer.schedule(delayConnectionTask, 1500);
	}
	
	private synchronized void stopDelayConnectionTimer() {
		if (delayConnectionTimer != null) {
			delayConnectionTimer.cancel();
			delayConnectionTimer=null;
		}
	}

	private synchronized void startLoginTimeOutTimer() {
		// Arms nothing while a timeout is pending or a message has already arrived; otherwise
		// loginTimeOutTimer runs after 6000 ms.
		if (loginTimeOutTimer != null || isConnectIng) {// 如果即时通讯已经连接
			return;
		}
		TimerTask loginTimeOutTask = new TimerTask() {
			@Override
			public void run() {
				loginTimeOutTimer();
			}
		};
		loginTimeOutTimer = new Timer();
		loginTimeOutTimer.schedule(loginTimeOutTask, 6 * 1000);
	}

	
	private synchronized void stopLoginTimeOutTimer() {
		if (loginTimeOutTimer != null){
			loginTimeOutTimer.cancel();
			loginTimeOutTimer=null;
		}
		// The delay timer is cancelled too, so a received message or login stops both retries.
		stopDelayConnectionTimer();
	}

	private void unLoginSmartHome() {
		// Expects initResourcesView to have set loadingView.
		loadingView.setTitle("您还未选择智能家居哦，点【切换】选择下吧！");
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 解除绑定
	 */
	public void unbindHomeService() {
		try {
			// Unbinding a service that is not bound throws, so the exception is ignored;
			// bindService is reset so the next init binds again.
			getActivity().unbindService(homeServiceConnection);
		} catch (Exception e) {
		}
		bindService = false;
	}

	@Override
	public void onConnectionStatus(boolean isConnected) {
		
	}

}
