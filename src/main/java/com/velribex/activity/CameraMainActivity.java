/*
 * Shows the signed-in user's cameras in a grid, loaded by a signed HTTP request, and turns taps
 * into per-camera menus for two camera families. EZ cameras go through the open SDK from
 * EzvizApplication.getOpenSDK() and cached EZDeviceInfo; other cameras are connected and
 * reconnected through IPCamHelper. Status callbacks from BridgeService, snapshot notifications,
 * reload notifications and worker threads hand their view work to Handlers or runOnUiThread, and
 * the UI side walks the view tree to find the GridView and asks CameraMainAdapter to update the
 * matching cell. The adapter's device list is the shared in-memory state: showView replaces it on
 * each load, keeping connection ids and covers, and cameraOpMsgHandler edits it in place.
 * Credential changes to non-EZ cameras are collected in the restart and reboot sets and
 * reconnected only on the next onResume.
 */
package com.velribex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.StringUtil;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.wsn.smarthome.ui.PersonalCameraSortActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.MarqueeTextView;
import com.privovel.wsn.smarthome.view.MyGridView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.adapter.CameraMainAdapter;
import com.velribex.bean.BaseResultBean;
import com.velribex.bean.ChannelDetail;
import com.velribex.bean.ImageUpdate;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.customView.CustomMoreDialog;
import com.velribex.helper.EZAccessTokenHelper;
import com.velribex.helper.IPCamHelper;
import com.velribex.interfaces.CameraListenerHelper;
import com.velribex.interfaces.CameraOpInterface;
import com.velribex.interfaces.DeviceStatusListener;
import com.velribex.interfaces.OnCamlistListener;
import com.velribex.service.BridgeService;
import com.velribex.util.ContentCommon;
import com.velribex.util.FileUtil;
import com.videogo.EzvizApplication;
import com.videogo.devicemgt.EZDeviceSettingActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.remoteplayback.list.PlayBackListActivity;
import com.videogo.scan.main.CaptureActivity;
import com.videogo.ui.cameralist.SelectCameraDialog;
import com.videogo.ui.devicelist.AutoWifiResetActivity;
import com.videogo.ui.message.EZMessageActivity2;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CameraMainActivity extends HttpBaseActivity implements
		CustomMoreDialog.MoreDialogItemOnClick, DeviceStatusListener,
		IReload, SelectCameraDialog.CameraItemClick, CameraOpInterface {
	protected static final String TAG = "CameraMainActivity";

	/**
	 * The EZ menu paths store one of these in mClickType before opening a screen or
	 * SelectCameraDialog, so the dialog's later onCameraItemClick callback knows whether the
	 * chosen channel should open live view or remote playback.
	 */
	public final static int TAG_CLICK_PLAY = 1;
	public final static int TAG_CLICK_REMOTE_PLAY_BACK = 2;
	public final static int TAG_CLICK_SET_DEVICE = 3;
	public final static int TAG_CLICK_ALARM_LIST = 4;

	/**
	 * Message codes for cameraOpHandler. CAMERA_OP_TYPE_CHANGE carries a uuid and opType bundle
	 * from onReload. CAMERA_RESTART and CAMERA_RESTORE carry no data and tell the handler to
	 * reconnect every id in restart or in reboot, then clear that set.
	 */
	private final static int CAMERA_OP_TYPE_CHANGE = 100;
	private final static int CAMERA_RESTART = 200;
	private final static int CAMERA_RESTORE = 300;
	/**
	 * Set on every camera-list request before it is added to requestQueue, and also handed to the
	 * request's CustomListener.
	 */
	private static final String REQUESTS_LOAD_CAMERA_TAG = "requestsLoadCamera";

	/**
	 * Used when PersonalCameraSortActivity is started, both from the toolbar menu and from the
	 * more-dialog.
	 */
	private static final int CAMERA_SORT_REQUEST_CODE = 3000;

	public static final int CAMERA_SORT_RESULT_CODE = 4000;
	/**
	 * Request code for launches of EZRealPlayActivity. This class's onActivityResult does not
	 * match it, so those results go to the superclass.
	 */
	public static final int REQUEST_CODE = 800;
	private CustomMoreDialog moreDialog;
	private CameraMainAdapter cameraAdapter;
	private LinearLayout layoutMain;
	private MyGridView cameraGridView;
	private MarqueeTextView cameraNoticeView;
	private String userNumber;

	private Map<String, String> camNames = new HashMap<String, String>();
	/**
	 * Written by the EZ menu and by ezOnPlayClick/ezOnRemotePlayBackClick before
	 * SelectCameraDialog is shown, and read in onCameraItemClick. If a picker is shown without
	 * setting it first, a stale value decides which screen opens.
	 */
	private int mClickType;
	/**
	 * Ids of non-EZ cameras whose name or credentials changed while another screen was in front.
	 * onResume posts CAMERA_RESTART, which reconnects each id and then clears the set. Because it
	 * is a set, several edits to one camera cause only one reconnect.
	 */
	private Set<String> restart = new HashSet<String>();
	/**
	 * Filled by op types 4 and 7 for non-EZ cameras and drained by CAMERA_RESTORE on the next
	 * onResume, after the restart set has been processed.
	 */
	private Set<String> reboot = new HashSet<String>();

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread. Messages posted from BridgeService callbacks therefore update views on the
	 * UI thread.
	 */
	private Handler PPPPMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			cameraPPPMsgHandler(msg);
		}
	};

	/**
	 * Expects msg.obj to be the ImageUpdate built in handleIpCamClientBSSnapshotNotify; any other
	 * object fails the cast.
	 */
	private Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			ImageUpdate imageUpdate = (ImageUpdate) msg.obj;
			updateCameraImage(imageUpdate.getDid(), imageUpdate.getDrawable());
		}
	};

	/**
	 * Runs reload notifications and the reconnect requests posted from onResume one at a time on
	 * the main thread, through cameraOpMsgHandler.
	 */
	private Handler cameraOpHandler = new Handler() {
		public void handleMessage(Message msg) {
			cameraOpMsgHandler(msg);
		}
	};

	/**
	 * what 0 shows a fixed retry toast; what 1 shows msg.obj as text, which cameraItemReconnected
	 * posts as the bracketed camera name plus a tip. Other what values are ignored.
	 */
	private Handler deviceTipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.show("稍候重试!");
				break;
			case 1:
				ToastUtils.show(msg.obj + "");
				break;
			}
		}
	};

	/**
	 * setSortSlide is called before super.onCreate. The inherited toolbar field is only used after
	 * super.onCreate has returned.
	 */
	public void onCreate(Bundle savedInstanceState) {
		setSortSlide(false);
		super.onCreate(savedInstanceState);
		toolbar.setTitle(getResources()
				.getString(R.string.login_stuta_camer));
		toolbar.inflateMenu(R.menu.camera_menu);
		// Every branch of this listener returns false, including the early returns of the
		// multi-view entry.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.refersh:
						loadCameraHandle();
						break;
					case R.id.add_camera:
						// AddCamOnClick never reads its view argument, so null is enough here.
						AddCamOnClick(null);
						break;
							//wifi配置
					case R.id.sound_wifi:
						Intent intent2 = new Intent(CameraMainActivity.this,
								AutoWifiResetActivity.class);
						intent2.putExtra("jumpVoiceDeviceWifiSet", true);
						startActivity(intent2);
						break;
					case R.id.setting_alerm:
						//报警信息
						Intent intent1 = new Intent(CameraMainActivity.this,
								CameraUserAlarmActivity.class);
						startActivity(intent1);
						break;
					case R.id.frame_monitor:
						// If the view or adapter is not yet set up, nothing is built and the menu
						// click is just reported unhandled.
						if (layoutMain == null) {
							return false;
						}
						if (cameraAdapter == null) {
							return false;
						}
						// Cameras are preselected only when the whole list fits the four-camera
						// limit. With 3 cameras, positions 0, 1 and 2 map to true; with 6 cameras
						// selectedPosition stays null and is passed to the dialog as null.
						HashMap<Integer, Boolean> selectedPosition = null;
						if (cameraAdapter.getCameraDevices().size() <= 4) {
							selectedPosition = new HashMap<Integer, Boolean>();
							for (int i = 0; i < cameraAdapter.getCameraDevices().size(); i++) {
								selectedPosition.put(i, true);
							}
						}
						showMulSelectDialog("至多选择4个摄像头多画面观看",
								cameraAdapter.getCameraDevices(), selectedPosition);
						break;

					// onActivityResult reloads the list only when both this request code and
					// CAMERA_SORT_RESULT_CODE match.
					case R.id.device_sort:
						startActivityForResult(new Intent(CameraMainActivity.this,
								PersonalCameraSortActivity.class), CAMERA_SORT_REQUEST_CODE);
						break;
				}
				return false;
			}
		});
		// Clears any last-camera reference PrivovelApp still holds whenever this list screen is
		// created.
		if (PrivovelApp.getInstance().getFplastCamera() != null) {
			PrivovelApp.getInstance().setFplastCamera(null);
		}
		// setOverScrollMode exists from API 9 (GINGERBREAD) on, hence the version check before
		// calling it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			ScrollView scrollView = (ScrollView) this
					.findViewById(R.id.layout_device_content);
			scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		layoutMain = (LinearLayout) this.findViewById(R.id.layout_device);

		cameraNoticeView = (MarqueeTextView) this
				.findViewById(R.id.camera_notice_text);
		// An explicit userNumber extra wins; otherwise the signed-in account's number is used. The
		// value becomes the username parameter of the list request and is forwarded to the add and
		// settings screens.
		userNumber = getIntent().getStringExtra("userNumber");
		if (StringUtils.isEmpty(userNumber)) {
			userNumber = AccountUtil.getUser(getActivity()).getNumber();
		}

		cameraGridView = (MyGridView) this.findViewById(R.id.device_gridView);
		cameraAdapter = new CameraMainAdapter(this);
		// The adapter reports a grid position for a camera still on its initial password. In the
		// prompt the positive button is the do-nothing cancel, and the negative button confirms
		// and opens SettingUserActivity with a bean copied by IPCamHelper.copyCameraBean.
		cameraAdapter.setOnCamlistListener(new OnCamlistListener() {
			public void onCameraSafetyTipsListener(int pos) {
				final WsnCameraBean device = cameraAdapter.getItem(pos);
				new PromptMessageDialog.Builder(CameraMainActivity.this)
						.setTitle("温馨提示")
						.setMessage(
								"\"" + device.getCameraName()
										+ "\"摄像头密码为初始密码,存在安全隐患,是否前往修改设备密码")
						.setPositiveButton("取消", null)
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								WsnCameraBean bean = IPCamHelper.copyCameraBean(device);
								Intent intent = new Intent(CameraMainActivity.this,
										SettingUserActivity.class);
								intent.putExtra("device", bean);
								intent.putExtra("userNumber", userNumber);
								startActivity(intent);
							}
						}).create().show();
			}
		});
		cameraGridView.setAdapter(cameraAdapter);

		// Taps are routed by camera family: EZ cameras get a menu built from cached EZDeviceInfo,
		// and all others get the direct-connection menu.
		cameraGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final WsnCameraBean device = cameraAdapter.getItem(position);
				if (IPCamHelper.isEZCamera(device)) {
					changeDeviceOnItemClickForEZ(device.getCameraId(), view);
				} else {
					changeDeviceOnItemClick(device);
				}
			}

		});

		// This activity becomes a device-status listener, and the only reload listener it adds
		// comes after clearAllListener. Then the EZ SDK check runs and the first list load starts.
		// finish and onDestroy undo the listener registrations.
		BridgeService.addDeviceStatusListener(this);
		PrivovelApp.getInstance().registerCameraBroadcastReceiver();// 注册监听配置摄像机改动的广播
		CameraListenerHelper.clearAllListener();
		CameraListenerHelper.addReloadListener(this);
		EZAccessTokenHelper.ezSdkInitCheck(getActivity(), requestQueue, true);
		loadCameraHandle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_SORT_REQUEST_CODE && resultCode == CAMERA_SORT_RESULT_CODE) {
			loadCameraHandle();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Packs the uuid and op code into a Bundle so cameraOpMsgHandler applies the change on the
	 * handler's thread, whatever thread calls this. Nothing is posted once the activity is
	 * finishing.
	 */
	@Override
	public void onReload(String uuid, int opToken) {
		if (this.isFinishing()) {
			return;
		}
		Message msg = cameraOpHandler.obtainMessage();
		msg.what = CAMERA_OP_TYPE_CHANGE;
		Bundle bundle = new Bundle();
		bundle.putString("uuid", uuid);
		bundle.putInt("opType", opToken);
		msg.setData(bundle);
		cameraOpHandler.sendMessage(msg);
	}

	/**
	 * Starts the camera bridge service when PrivovelApp reports it unbound. Any exception is only
	 * printed, so the screen still opens.
	 */
	@Override
	public void onStart() {
		super.onStart();
		try {
			PrivovelApp app = PrivovelApp.getInstance();
			if (!app.isBridgeServiceBind()) {
				app.startCameraService(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Guest accounts are sent away at once. For other accounts, queued reconnects are posted
	 * rather than run inline, so they execute after onResume returns. CAMERA_RESTART is posted
	 * before CAMERA_RESTORE, and the handler processes them in that order.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AccountUtil.isGuest(this)) {
			finish();
			return;
		}
		try {
			PrivovelApp app = PrivovelApp.getInstance();
			if (app.getSrcCamerasetting() != null) {
				app.setSrcCamerasetting(null);
			}
			if (!restart.isEmpty()) {
				Message msg = cameraOpHandler.obtainMessage();
				msg.what = CAMERA_RESTART;
				cameraOpHandler.sendMessage(msg);
			}
			if (!reboot.isEmpty()) {
				Message msg = cameraOpHandler.obtainMessage();
				msg.what = CAMERA_RESTORE;
				cameraOpHandler.sendMessage(msg);
			}
			if (cameraAdapter != null) {
				cameraAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cleanup lives in finish, so it also runs for the guest exit in onResume: the reload listener
	 * is removed and the status threads for the shown cameras are stopped. Exceptions are
	 * swallowed, so super.finish always runs.
	 */
	@Override
	public void finish() {
		try {
			CameraListenerHelper.removeReloadListener(this);
			if (cameraAdapter != null) {
				List<WsnCameraBean> cameraDevice = cameraAdapter
						.getCameraDevices();
				if (cameraDevice != null && !cameraDevice.isEmpty()) {
					IPCamHelper.destroyCameraStatusThread(cameraDevice);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

	/**
	 * Undoes the device-status listener and the broadcast receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		BridgeService.removeDeviceStatusListener(this);
		PrivovelApp.getInstance().destroyCameraBroadcastReceiver();
		super.onDestroy();
	}

	/**
	 * Position 0 opens AddOrModifyCameraActivity for userNumber; position 1 opens the scanner
	 * CaptureActivity with no extras. The label array order must match the switch cases.
	 */
	public void AddCamOnClick(View view) {
		String[] array = { getString(R.string.app_name) + "摄像头", "海康/萤石摄像头" };

		CustomSingleSelectionDialog<String> dialog = new CustomSingleSelectionDialog<String>(
				this, Arrays.asList(array), "添加设备类型选择",
				R.layout.item_uuid_list,
				new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
					public void convertListItem(CommonViewHolder holder,
							String item, int position) {
						holder.setText(R.id.uuid_text, item.toString());
					}

					public void onItemOnclick(int position, String selectedItem) {
						Intent intent;
						switch (position) {
						case 0:
							intent = new Intent(CameraMainActivity.this,
									AddOrModifyCameraActivity.class);
							intent.putExtra("userNumber", userNumber);
							startActivity(intent);
							return;
						case 1:
							intent = new Intent();
							intent.setClass(CameraMainActivity.this,
									CaptureActivity.class);
							startActivity(intent);
							return;
						}
					}
				});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * The dialog is built once, anchored to the first view passed in, and reused afterwards. Its
	 * five labels' positions must stay in step with the switch in onClick(CustomMoreDialog, ...).
	 */
	public void MoreActionOnClick(View view) {
		if (moreDialog == null) {
			moreDialog = new CustomMoreDialog(this, view,
					CustomMoreDialog.MODE_DEFAULT, new String[] { "刷新列表",
							"添加设备", "声波WiFi", "设备排序", "画面监控" }, this, true);
		}
		moreDialog.show();
	}

	/**
	 * Screens are launched with a copy of the bean, while the original is kept so that reconnects
	 * write the new connection id back into the adapter's object. For positions 0 and 1, only
	 * camera type 100 opens PlayActivity or PlayBackTFActivity; any other type triggers a
	 * reconnect attempt instead.
	 */
	public void changeDeviceOnItemClick(final WsnCameraBean device) {
		final WsnCameraBean copyItem = IPCamHelper.copyCameraBean(device);
		String[] array = { "远程监控", "录像回放", "快照查看", "消息查看", "刷新连接", "相关设置" };

		new CustomSingleSelectionDialog<String>(this, Arrays.asList(array),
				copyItem.getCameraName(), R.layout.item_uuid_list,
				new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
					public void convertListItem(CommonViewHolder holder,
							String item, int position) {
						holder.setText(R.id.uuid_text, item);
					}

					public void onItemOnclick(int position, String selectedItem) {
						Intent intent;
						switch (position) {
						case 0:// 远程监控
							if (copyItem.getCameraType() != 100) {
								cameraItemReconnected(device, copyItem, false);
							} else {
								intent = new Intent(CameraMainActivity.this, PlayActivity.class);
								intent.putExtra("device", copyItem);
								intent.putExtra("savePlayLog", false);
								startActivity(intent);
							}
							return;
						case 1:// 录像回放
							if (copyItem.getCameraType() != 100) {
								cameraItemReconnected(device, copyItem, false);
							} else {
								intent = new Intent(CameraMainActivity.this,
										PlayBackTFActivity.class);
								intent.putExtra("device", copyItem);
								intent.putExtra("userNumber", userNumber);
								startActivity(intent);
							}
							return;
						case 2:// 快照查看
							intent = new Intent(CameraMainActivity.this,
									LocalPictureActivity.class);
							intent.putExtra("cameraid", copyItem.getCameraId());
							intent.putExtra("camera_name",
									copyItem.getCameraName());
							startActivity(intent);
							return;
						case 3:// 消息查看
							intent = new Intent(CameraMainActivity.this, AlarmLogActivity.class);
							intent.putExtra("device", copyItem);
							startActivity(intent);
							return;
						case 4:// 刷新连接
							cameraItemReconnected(device, copyItem, true);
							return;
						case 5:// 相关设置
							intent = new Intent(CameraMainActivity.this,
									CameraSettingActivity.class);
							intent.putExtra("device", copyItem);
							intent.putExtra("userNumber", userNumber);
							startActivity(intent);
							return;
						}
					}
				}).show();
	}

	/**
	 * Opening a connection runs on a new thread, off the UI thread. With isRef true, the old
	 * connection is destroyed, both beans' user ids are zeroed, and a 200 ms pause separates
	 * teardown from reopening. The id returned by openCameraDevice is stored in both beans, and a
	 * what=1 message carries the toast text to deviceTipHandler.
	 */
	private void cameraItemReconnected(final WsnCameraBean device,
			final WsnCameraBean copyItem, final boolean isRef) {
		new Thread(new Runnable() {
			public void run() {
				String tip;
				if (isRef) {
					IPCamHelper.destroyCameraConnection(copyItem.getCameraId());
					device.setUserId(0L);
					copyItem.setUserId(0L);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					tip = "刷新...";
				} else {
					tip = "重连...";
				}
				long camUserId = IPCamHelper.openCameraDevice(copyItem);
				device.setUserId(camUserId);
				copyItem.setUserId(camUserId);

				Message message = deviceTipHandler.obtainMessage();
				message.what = 1;
				message.obj = "【" + device.getCameraName() + "】" + tip;
				message.sendToTarget();
			}
		}).start();
	}

	/**
	 * Builds the query from username and version=2, signed with the account's sign key and number,
	 * and queues it. On success the raw JSON is cached under CAMERA_DEVICES, then the grid and the
	 * notice banner are refreshed.
	 */
	public void loadCameraHandle() {
		List<String> paramList = new ArrayList<String>();
		paramList.add("username=" + userNumber);
		paramList.add("version=2");
		String url = SmartHomeConstant.getHomeBaseHttp()
				+ "/wsncamera/getCameraList.json?"
				+ SignKeyHelp.createSign(paramList,
						AccountUtil.getUser(getActivity()).getSignKeySH(),
						AccountUtil.getUser(getActivity()).getNumber());
		CustomStringRequest scr = new CustomStringRequest(
				0, url, null,
				new CustomListener<String>(this, requestQueue,
						REQUESTS_LOAD_CAMERA_TAG, true) {
					@Override
					public void onSuccess(String response) {
						// The response can arrive after finish has been requested; nothing is
						// touched then.
						if (isFinishing()) {
							return;
						}
						WsnCameraList msg = JSON.parseObject(response,
								WsnCameraList.class);
						// A null parse result ends silently. A parsed failure shows the server's
						// error, or a default text when it is null, and leaves the current grid
						// unchanged.
						if (msg == null) {
							return;
						}
						if (!msg.isSuccess()) {
							ToastUtils.show(msg.getError() != null ? msg
									.getError() : "获取数据失败");
							return;
						}
						// The cache is written only for successful responses; deleteCameraResult
						// later rewrites this same key.
						PrivovelApp.getInstance().saveStringToSetting(
								"CAMERA_DEVICES", response);
						List<WsnCameraBean> devices = msg.getCameras();
						showView(devices);
						String cameraNoticeContent = msg
								.getCameraNoticeContent();
						// The banner is shown only when the server enables it and sends non-empty
						// text; otherwise it is hidden, so an old notice disappears on reload.
						if (msg.isShowCameraNotice()
								&& !StringUtils.isEmpty(cameraNoticeContent)) {
							cameraNoticeView.setText(cameraNoticeContent);
							cameraNoticeView.setVisibility(View.VISIBLE);
							cameraNoticeView.setFocusable(true);
						} else {
							cameraNoticeView.setVisibility(View.GONE);
						}
					}
				});

		scr.setTag(REQUESTS_LOAD_CAMERA_TAG);
		requestQueue.add(scr);
	}

	/**
	 * Each branch cancels the dialog first. Positions follow the label array built in
	 * MoreActionOnClick.
	 */
	public void onClick(CustomMoreDialog helper, View view, int position,
			String itemText) {
		switch (position) {
		case 0:// 刷新列表
			moreDialog.cancel();
			loadCameraHandle();
			break;
		case 1:// 添加设备
			moreDialog.cancel();
			AddCamOnClick(view);
			break;
		case 2:// 声波WiFi
			moreDialog.cancel();
			Intent intent = new Intent(CameraMainActivity.this,
					AutoWifiResetActivity.class);
			intent.putExtra("jumpVoiceDeviceWifiSet", true);
			startActivity(intent);
			break;
		case 3:// 设备排序
			moreDialog.cancel();
			startActivityForResult(new Intent(this, PersonalCameraSortActivity.class), CAMERA_SORT_REQUEST_CODE);
			break;
		case 4:// 画面监控
			moreDialog.cancel();
			if (layoutMain == null) {
				return;
			}
			if (cameraAdapter == null) {
				return;
			}
			// Same preselection rule as the toolbar's multi-view entry: everything is checked only
			// when there are at most four cameras.
			HashMap<Integer, Boolean> selectedPosition = null;
			if (cameraAdapter.getCameraDevices().size() <= 4) {
				selectedPosition = new HashMap<Integer, Boolean>();
				for (int i = 0; i < cameraAdapter.getCameraDevices().size(); i++) {
					selectedPosition.put(i, true);
				}
			}
			showMulSelectDialog("至多选择4个摄像头多画面观看",
					cameraAdapter.getCameraDevices(), selectedPosition);
			break;
		}
	}

	/**
	 * sure accepts 1 to 4 cameras. An empty selection does nothing, and five or more shows a toast
	 * and opens nothing. Each selected bean is copied and the copies are put in an ArrayList,
	 * which goes to PlayForMultiviewActivity as a Serializable extra. cancel does nothing.
	 */
	private void showMulSelectDialog(String title,
			List<WsnCameraBean> selectableItems, HashMap<Integer, Boolean> hasSelected) {
		MultipleChoiceDialog<WsnCameraBean> dialog = new MultipleChoiceDialog<WsnCameraBean>(
				this, title, hasSelected, selectableItems,
				new MultipleChoiceDialog.MultipleChoiceListener<WsnCameraBean>() {
					public void convertListItem(CommonViewHolder holder,
							WsnCameraBean item, int position) {
						holder.setText(R.id.tv_device_name, item.getCameraName());
					}

					public void sure(List<WsnCameraBean> selectedItems) {
						if (selectedItems.size() > 0) {
							if (selectedItems.size() <= 4) {
								List<WsnCameraBean> selectedDevices = new ArrayList<WsnCameraBean>();
								for (WsnCameraBean device : selectedItems) {
									WsnCameraBean copDevice = IPCamHelper.copyCameraBean(device);
									selectedDevices.add(copDevice);
								}
								Intent intent = new Intent(CameraMainActivity.this,
										PlayForMultiviewActivity.class);
								intent.putExtra("cameras", (Serializable) selectedDevices);
								startActivity(intent);
							} else {
								ToastUtils.show("很抱歉，选择的摄像头已超出4个，请重新选择");
							}
						}
					}

					public void cancel() {
					}
				}
		);
		dialog.show();
	}

	/**
	 * Merges a fresh server list with the live state already in the adapter. Each camera is looked
	 * up by its upper-cased id, and when it is already shown, its connection user id, camera type
	 * and cover drawable are copied onto the new bean. For example, a camera connected with user
	 * id 5 keeps 5 after a refresh instead of being reconnected. A null list becomes an empty one,
	 * and status threads are started for whatever list results.
	 */
	public void showView(List<WsnCameraBean> cameraDevices) {
		if (layoutMain == null) {
			return;
		}
		if (cameraDevices == null) {
			cameraDevices = new ArrayList<WsnCameraBean>();
		}
		// An exception on any camera aborts the rest of the merge and the adapter update, and is
		// only printed.
		try {
			for (WsnCameraBean cam : cameraDevices) {
				String cameraId = cam.getCameraId().toUpperCase();
				camNames.put(cameraId, cam.getCameraName());
				// EZ cameras get a forced info fetch on every load, which also refreshes their
				// cell status when it returns.
				if (IPCamHelper.isEZCamera(cam)) {
					loadEZDeviceInfo(cameraId, true, false);
				}
				WsnCameraBean cameraTmp = cameraAdapter
						.getWsnCameraBean(cameraId);
				if (cameraTmp != null) {
					cam.setUserId(cameraTmp.getUserId());
					cam.setCameraType(cameraTmp.getCameraType());
					cam.setDrawable(cameraTmp.getDrawable());
				}
			}		
			cameraAdapter.setDeviceList(cameraDevices);
			cameraAdapter.notifyDataSetChanged();
			IPCamHelper.openCameraStatusThread(this, cameraDevices);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches EZDeviceInfo on a worker thread and caches it with IPCamHelper.addEZDeviceInfo, then
	 * updates the cell on the UI thread with userId 0 and type 2. With forceRefresh false, a
	 * cached entry with status 1 skips the fetch, while no cache or any other status fetches
	 * again. isClick only decides whether error 120018 opens the delete prompt.
	 */
	private void loadEZDeviceInfo(final String cameraId,
			final boolean forceRefresh, final boolean isClick) {
		// Posts through runOnUiThread because refreshCameraCover calls this method from its worker
		// thread.
		if (EzvizApplication.getOpenSDK() == null) {
			this.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (!PrivovelApp.getInstance().isInitEzSDK()) {
						ToastUtils.show("萤石/海康还未初始化，请重新登录");
					} else {
						ToastUtils.show("萤石/海康初始化已过期，请重新登录");
					}
				}
			});
			return;
		}
		if (!forceRefresh) {
			EZDeviceInfo deviceInfo = IPCamHelper.getEZDeviceInfo(cameraId);
			if (deviceInfo != null) {
				if (deviceInfo.getStatus() == 1) {
					return;
				}
			}
		}

		new Thread() {
			public void run() {
				try {
					EZDeviceInfo deviceInfo = EzvizApplication.getOpenSDK()
							.getDeviceInfo(cameraId);
					IPCamHelper.addEZDeviceInfo(cameraId, deviceInfo);
					// The fetched info is cached even when the activity is finishing; only the
					// view update is skipped.
					if (isFinishing()) {
						return;
					}
					CameraMainActivity.this.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (isFinishing()) {
								return;
							}
							if (layoutMain == null) {
								return;
							}
							if (cameraAdapter == null) {
								return;
							}
							updateDeviceStatus(layoutMain, cameraId, 0, 2);
						}
					});
				} catch (BaseException e) {
					e.printStackTrace();
					// Error routing: 110001 reloads the access token only when the SDK's token
					// string is empty, otherwise it toasts the message. 110002, 110003 and 400902
					// always reload the token. 120018 shows the delete prompt only when isClick is
					// true. Every other code, including 120018 without a click, toasts the
					// message.
					int errorCode = e.getErrorCode();
					final String msg = e.getMessage();
					if (errorCode == 110001) {
						String accessToken = EzvizApplication.getOpenSDK()
								.getEZAccessToken().getAccessToken();
						if (StringUtil.isEmpty(accessToken)) {
							EZAccessTokenHelper.loadEZAccessTokenHandle(
									CameraMainActivity.this, requestQueue);
						} else {
							CameraMainActivity.this.getActivity().runOnUiThread(
									new Runnable() {
										public void run() {
											ToastUtils.show(msg);
										}
									});
						}
					} else if ((errorCode == 110002) || (errorCode == 110003)) {
						EZAccessTokenHelper.loadEZAccessTokenHandle(
								CameraMainActivity.this, requestQueue);
					} else if (errorCode == 400902) {
						EZAccessTokenHelper.loadEZAccessTokenHandle(
								CameraMainActivity.this, requestQueue);
					} else if (errorCode == 120018 && isClick) {
						CameraMainActivity.this.getActivity().runOnUiThread(
								new Runnable() {
									public void run() {
										ezCameraErrorCode120018Handle(cameraId);
									}
								});
					} else {
						CameraMainActivity.this.getActivity().runOnUiThread(
								new Runnable() {
									public void run() {
										ToastUtils.show(msg);
									}
								});
					}
				}
			}
		}.start();
	}

	/**
	 * The snapshot is saved as cameraId + ".jpg" before any view check, so it reaches disk even
	 * without a grid; an IOException is printed and the view update still goes ahead. Op type 8 in
	 * cameraOpMsgHandler reads the same file name back.
	 */
	public void updateCameraImage(String cameraId, Drawable drawable) {
		try {
			FileUtil.drawableTofile(drawable, cameraId + ".jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (layoutMain == null) {
			return;
		}
		if (cameraAdapter == null) {
			return;
		}

		updateDeviceImage(layoutMain, cameraId, drawable);
	}

	/**
	 * Depth-first walk from viewGroup: each GridView found is handed to the adapter, and any other
	 * ViewGroup is searched recursively. This works wherever the grid sits under layoutMain. The
	 * layoutMain and adapter checks repeat at each recursion level.
	 */
	private void updateDeviceImage(ViewGroup viewGroup, String cameraId,
			Drawable drawable) {
		try {
			if (layoutMain == null) {
				return;
			}
			if (cameraAdapter == null) {
				return;
			}
			int childSum = viewGroup.getChildCount();
			for (int i = 0; i < childSum; ++i) {
				View view = viewGroup.getChildAt(i);
				if (view instanceof GridView) {
					cameraAdapter.updateImage((GridView) view, cameraId,
							drawable);
				} else if (view instanceof ViewGroup) {
					updateDeviceImage((ViewGroup) view, cameraId, drawable);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same traversal as updateDeviceImage, passing userId and type to
	 * adapter.updateStatus for the cell matching cameraId.
	 */
	private void updateDeviceStatus(ViewGroup viewGroup, String cameraId,
			int userId, int type) {
		try {
			if (layoutMain == null) {
				return;
			}
			if (cameraAdapter == null) {
				return;
			}
			int childSum = viewGroup.getChildCount();
			for (int i = 0; i < childSum; ++i) {
				View view = viewGroup.getChildAt(i);
				if (view instanceof GridView) {
					cameraAdapter.updateStatus((GridView) view, cameraId,
							userId, type);
				} else if (view instanceof ViewGroup) {
					updateDeviceStatus((ViewGroup) view, cameraId, userId, type);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bridge callback that copies its values into a Bundle and posts it to PPPPMsgHandler, so the
	 * grid update runs on the main thread. An empty cameraId is dropped. The long userId is
	 * narrowed to int, so only its low 32 bits survive: 4294967297L becomes 1.
	 */
	public void receiveDeviceStatus(long userId, int status,
			String cameraId) {
		try {
			if (StringUtils.isEmpty(cameraId)) {
				return;
			}

			Bundle data = new Bundle();
			Message msg = PPPPMsgHandler.obtainMessage();
			msg.what = ContentCommon.PPPP_MSG_TYPE_PPPP_STATUS;
			data.putString("cameraId", cameraId);
			data.putInt("userId", (int) userId);
			data.putInt("connectionStatus", status);
			msg.setData(data);
			PPPPMsgHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the first len bytes into a bitmap. Undecodable data, or a userId PrivovelApp cannot
	 * map to a ChannelDetail, is dropped. The id used for the update comes from
	 * getCameraChannelDetail(userId), and the result is posted to imageHandler for the UI thread.
	 */
	public void handleIpCamClientBSSnapshotNotify(long userId, String cameraId,
			byte[] bSnapshot, int len) {
		if (isFinishing()) {
			return;
		}
		try {
			Bitmap bmp = BitmapFactory.decodeByteArray(bSnapshot, 0, len);
			if (bmp == null) {
				return;
			}
			BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
			ChannelDetail device = PrivovelApp.getInstance()
					.getCameraChannelDetail(userId);
			if (device == null) {
				return;
			}
			Message message = imageHandler.obtainMessage(1, new ImageUpdate(
					device.getCameraId(), drawable));
			message.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles only PPPP_MSG_TYPE_PPPP_STATUS and ignores other what values. It unpacks the keys
	 * written by receiveDeviceStatus and forwards them to updateDeviceStatus.
	 */
	private void cameraPPPMsgHandler(Message msg) {
		if (isFinishing()) {
			return;
		}
		switch (msg.what) {
		case ContentCommon.PPPP_MSG_TYPE_PPPP_STATUS:
			break;
		default:
			return;
		}
		Bundle data = msg.getData();
		String cameraId = data.getString("cameraId");
		int userId = data.getInt("userId");
		int connectionStatus = data.getInt("connectionStatus");
		if (layoutMain == null) {
			return;
		}
		if (cameraAdapter == null) {
			return;
		}
		updateDeviceStatus(layoutMain, cameraId, userId, connectionStatus);
	}

	/**
	 * Applies a reload notification to the adapter's own bean (memoryDevice), using the bean
	 * cached by IPCamHelper (cacheDevice) as the source. An empty uuid, an opType of 0 or less,
	 * and op values not listed below are ignored. Non-EZ credential changes are not reconnected
	 * here; they are queued in restart or reboot for the next onResume.
	 */
	private void cameraOpMsgHandler(Message msg) {
		if (isFinishing()) {
			return;
		}
		try {
			Bundle data = msg.getData();
			switch (msg.what) {
			case CAMERA_OP_TYPE_CHANGE:
				String uuid = data.getString("uuid");
				int opType = data.getInt("opType", 0);
				if (StringUtils.isEmpty(uuid)) {
					return;
				}
				if (opType <= 0) {
					return;
				}
				WsnCameraBean cacheDevice = IPCamHelper
						.getCacheWsnCameraBean(uuid);
				WsnCameraBean memoryDevice = cameraAdapter
						.getWsnCameraBean(uuid);
				if (opType == 8) {// 更新摄像头封面
					if (memoryDevice == null) {
						return;
					}
					// Reads the cover saved earlier under uuid + ".jpg"; if the file is missing,
					// nothing changes.
					Bitmap bitmap = FileUtil
							.getLocalBitmap(uuid + ".jpg");
					if (bitmap == null) {
						return;
					}
					BitmapDrawable bitmapDrawable = new BitmapDrawable(
							getResources(), bitmap);
					updateDeviceImage(layoutMain, uuid, bitmapDrawable);
				} else if (opType == 5) {// 删除
					if (memoryDevice == null) {
						return;
					}
					// Removes the bean from the adapter's own list in place, then closes the
					// connection using the bean's manufacturer value.
					cameraAdapter.getCameraDevices().remove(memoryDevice);
					cameraAdapter.notifyDataSetChanged();
					IPCamHelper.destroyCameraConnection(uuid,
							memoryDevice.getManufacturers());
				} else if (opType == 1) {// 新增
					if (cacheDevice == null) {
						return;
					}
					// An id not yet shown is appended, and a non-EZ camera is connected at once,
					// with the new user id stored on the cached bean. An id already shown is
					// handled as an edit: name and credentials are copied, and a non-EZ camera is
					// queued in restart.
					if (memoryDevice == null) {
						cameraAdapter.addDevice(cacheDevice);
						cameraAdapter.notifyDataSetChanged();
						cacheDevice.setUserId(0L);
						if (IPCamHelper.isEZCamera(cacheDevice)) {
							loadEZDeviceInfo(cacheDevice.getCameraId(), true,
									false);
						} else {
							long userId = IPCamHelper
									.openCameraDevice(cacheDevice);
							cacheDevice.setUserId(userId);
						}
					} else {
						memoryDevice.setCameraName(cacheDevice.getCameraName());
						memoryDevice.setAccount(cacheDevice.getAccount());
						memoryDevice.setPassword(cacheDevice.getPassword());
						memoryDevice.setPasswordEds(cacheDevice
								.getPasswordEds());
						cameraAdapter.notifyDataSetChanged();
						if (IPCamHelper.isEZCamera(cacheDevice)) {
							loadEZDeviceInfo(cacheDevice.getCameraId(), true,
									false);
						} else {
							restart.add(memoryDevice.getCameraId());
						}
					}
				} else if (opType == 2) {// 修改摄像头名称
					if (cacheDevice == null) {
						return;
					}
					// Only the name is copied, so no reconnect is queued for a non-EZ camera; an
					// id not shown is ignored.
					if (memoryDevice != null) {
						memoryDevice.setCameraName(cacheDevice.getCameraName());
						cameraAdapter.notifyDataSetChanged();
						if (IPCamHelper.isEZCamera(memoryDevice)) {
							loadEZDeviceInfo(memoryDevice.getCameraId(), true,
									false);
						}
					}
				} else if (opType == 3 || opType == 6) {
					// Ops 3 and 6 need both beans. They copy the name and credentials, then
					// refresh EZ info or queue a non-EZ camera in restart.
					if (cacheDevice == null) {
						return;
					}
					if (memoryDevice == null) {
						return;
					}
					memoryDevice.setCameraName(cacheDevice.getCameraName());
					memoryDevice.setAccount(cacheDevice.getAccount());
					memoryDevice.setPassword(cacheDevice.getPassword());
					memoryDevice.setPasswordEds(cacheDevice.getPasswordEds());
					cameraAdapter.notifyDataSetChanged();
					if (IPCamHelper.isEZCamera(memoryDevice)) {
						loadEZDeviceInfo(memoryDevice.getCameraId(), true,
								false);
					} else {
						restart.add(memoryDevice.getCameraId());
					}
				} else if (opType == 4) {
					// Same copy as ops 3 and 6, but a non-EZ camera is queued in reboot, which
					// CAMERA_RESTORE drains.
					if (cacheDevice == null) {
						return;
					}
					if (memoryDevice == null) {
						return;
					}
					memoryDevice.setCameraName(cacheDevice.getCameraName());
					memoryDevice.setAccount(cacheDevice.getAccount());
					memoryDevice.setPassword(cacheDevice.getPassword());
					memoryDevice.setPasswordEds(cacheDevice.getPasswordEds());
					cameraAdapter.notifyDataSetChanged();
					if (IPCamHelper.isEZCamera(memoryDevice)) {
						loadEZDeviceInfo(memoryDevice.getCameraId(), true,
								false);
					} else {
						reboot.add(memoryDevice.getCameraId());
					}
				} else if (opType == 7) {
					// Op 7 copies nothing; it only refreshes EZ info or queues a non-EZ camera in
					// reboot.
					if (memoryDevice == null) {
						return;
					}
					if (IPCamHelper.isEZCamera(memoryDevice)) {
						loadEZDeviceInfo(memoryDevice.getCameraId(), true,
								false);
					} else {
						reboot.add(memoryDevice.getCameraId());
					}
				}
				break;
			case CAMERA_RESTART:
				Log.d("restart", "重设摄像头 跳转");
				// The set is cleared only after every id has been tried; ids added later wait for
				// the next onResume.
				resetConnectionCameras(restart);
				restart.clear();
				break;
			case CAMERA_RESTORE:
				Log.d("restart", "重启摄像头 跳转");
				resetConnectionCameras(reboot);
				reboot.clear();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each id still in the adapter: destroy the connection, zero the user id, reopen, and
	 * store the new user id. Ids no longer shown are skipped, and a failure on one id is printed
	 * without stopping the loop.
	 */
	private void resetConnectionCameras(Set<String> cameraIds) {
		for (String cameraId : cameraIds) {
			try {
				WsnCameraBean memoryDevice = cameraAdapter
						.getWsnCameraBean(cameraId);
				if (memoryDevice == null) {
					continue;
				}
				IPCamHelper.destroyCameraConnection(cameraId);
				memoryDevice.setUserId(0l);
				long userId = IPCamHelper.openCameraDevice(memoryDevice);
				memoryDevice.setUserId(userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs cached EZDeviceInfo. Without it, a fetch starts with forceRefresh false and isClick
	 * true, and the user is asked to wait, so the menu opens on a later tap. HK devices label
	 * position 3 as refreshing the connection and others as refreshing the cover, but both call
	 * refreshCameraCover, which checks isHKCamera again.
	 */
	public void changeDeviceOnItemClickForEZ(final String cameraId,
			final View itemView) {
		final EZDeviceInfo deviceInfo = IPCamHelper.getEZDeviceInfo(cameraId);
		if (null == deviceInfo) {
			loadEZDeviceInfo(cameraId, false, true);
			ToastUtils.show("获取设备信息，请稍等");
			return;
		}
		String[] array;
		if (IPCamHelper.isHKCamera(deviceInfo)) {
			array = new String[] { "远程监控", "录像回放", "消息查看", "刷新连接", "相关设置" };
		} else {
			array = new String[] { "远程监控", "录像回放", "消息查看", "刷新封面", "相关设置" };
		}

		new CustomSingleSelectionDialog<String>(this, Arrays.asList(array),
				deviceInfo.getDeviceName(), R.layout.item_uuid_list,
				new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
					public void convertListItem(CommonViewHolder holder,
							String item, int position) {
						holder.setText(R.id.uuid_text, item);
					}

					public void onItemOnclick(int position, String selectedItem) {
						Intent intent;
						switch (position) {
						case 0:// 远程监控
							ezOnPlayClick(deviceInfo);
							return;
						case 1:// 录像回放
							ezOnRemotePlayBackClick(deviceInfo);
							return;
						case 2:// 消息查看
							mClickType = TAG_CLICK_ALARM_LIST;
							intent = new Intent(CameraMainActivity.this,
									EZMessageActivity2.class);
							intent.putExtra("com.videogo.EXTRA_DEVICE_ID",
									deviceInfo.getDeviceSerial());
							startActivity(intent);
							return;
						case 3:// 刷新连接 / 刷新封面
							// Passes the tapped cell's current pixel size, so the captured cover
							// is scaled and cropped to fit that cell.
							refreshCameraCover(deviceInfo, itemView.getWidth(),
									itemView.getHeight());
							return;
						case 4:// 相关设置
							mClickType = TAG_CLICK_SET_DEVICE;
							intent = new Intent(CameraMainActivity.this,
									EZDeviceSettingActivity.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
							intent.putExtra("Bundle", bundle);
							startActivity(intent);
							return;
						}
					}
				}).show();
	}

	/**
	 * Splits on channel count. With none, it logs and returns. With exactly one (getCameraNum 1
	 * and list size 1), it opens EZRealPlayActivity for channel 0, awaiting REQUEST_CODE.
	 * Otherwise SelectCameraDialog lets the user pick, and onCameraItemClick finishes the launch.
	 * For example, getCameraNum 1 with a list of 2 goes to the picker.
	 */
	private void ezOnPlayClick(EZDeviceInfo deviceInfo) {
		mClickType = TAG_CLICK_PLAY;
		List<EZCameraInfo> listAllCamera = deviceInfo.getCameraInfoList();
		if (deviceInfo.getCameraNum() <= 0 || listAllCamera == null
				|| listAllCamera.size() <= 0) {
			LogUtil.d("CameraMainActivity",
					"cameralist is null or cameralist size is 0");
			return;
		} else if (deviceInfo.getCameraNum() == 1 && listAllCamera != null
				&& listAllCamera.size() == 1) {
			LogUtil.d("CameraMainActivity", "cameralist have one camera");
			EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(
					deviceInfo, 0);
			if (null == cameraInfo) {
				return;
			}
			Intent intent = new Intent(this, EZRealPlayActivity.class);
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
			intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
			intent.putExtra("cameraCreator", AccountUtil.getUser(null)
					.getNumber());
			intent.putExtra("cameraFullSerial", IPCamHelper
					.getCacheFullSerial(deviceInfo.getDeviceSerial()));
			startActivityForResult(intent, REQUEST_CODE);
		} else {
			SelectCameraDialog mCameraDialog = new SelectCameraDialog();
			mCameraDialog.setEZDeviceInfo(deviceInfo);
			mCameraDialog.setCameraItemClick(this);
			mCameraDialog
					.show(getFragmentManager(), "onPlayClick");
		}
	}

	/**
	 * Same three-way split as ezOnPlayClick, but the single-channel case opens
	 * PlayBackListActivity with the current time as queryDate and waits for no result.
	 */
	private void ezOnRemotePlayBackClick(EZDeviceInfo deviceInfo) {
		mClickType = TAG_CLICK_REMOTE_PLAY_BACK;
		if (deviceInfo.getCameraNum() <= 0
				|| deviceInfo.getCameraInfoList() == null
				|| deviceInfo.getCameraInfoList().size() <= 0) {
			LogUtil.d("CameraMainActivity",
					"cameralist is null or cameralist size is 0");
			return;
		} else if (deviceInfo.getCameraNum() == 1
				&& deviceInfo.getCameraInfoList() != null
				&& deviceInfo.getCameraInfoList().size() == 1) {
			LogUtil.d("CameraMainActivity", "cameralist have one camera");
			EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(
					deviceInfo, 0);
			if (null == cameraInfo) {
				return;
			}
			Intent intent = new Intent(this, PlayBackListActivity.class);
			intent.putExtra("queryDate", DateTimeUtil.getNow());
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
			startActivity(intent);
		} else {
			SelectCameraDialog mCameraDialog = new SelectCameraDialog();
			mCameraDialog.setEZDeviceInfo(deviceInfo);
			mCameraDialog.setCameraItemClick(this);
			mCameraDialog.show(getFragmentManager(),
					"RemotePlayBackClick");
		}
	}

	/**
	 * SelectCameraDialog calls this with the chosen channel number. mClickType, set before the
	 * dialog was shown, selects live view or playback; a channel with no camera info, or any other
	 * click type, opens nothing.
	 */
	@Override
	public void onCameraItemClick(EZDeviceInfo deviceInfo, int cameraNo) {
		Intent intent;
		switch (mClickType) {
		case TAG_CLICK_PLAY:
			EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(
					deviceInfo, cameraNo);
			if (null == cameraInfo) {
				return;
			}
			intent = new Intent(this, EZRealPlayActivity.class);
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
			intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
			intent.putExtra("cameraCreator", AccountUtil.getUser(null)
					.getNumber());
			intent.putExtra("cameraFullSerial", IPCamHelper
					.getCacheFullSerial(deviceInfo.getDeviceSerial()));
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case TAG_CLICK_REMOTE_PLAY_BACK:
			EZCameraInfo cameraInfo1 = EZUtils.getCameraInfoFromDevice(
					deviceInfo, cameraNo);
			if (null == cameraInfo1) {
				return;
			}
			intent = new Intent(this, PlayBackListActivity.class);
			intent.putExtra("queryDate", DateTimeUtil.getNow());
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * HK devices, and devices with no channel list or no channel 0 info, only get a forced info
	 * reload. Otherwise channel 0 is captured on a worker thread, and Glide loads the picture
	 * center-cropped to width x height, blocking in get(). It is saved as cameraId + ".jpg" and
	 * shown, then the device info is force-reloaded. That reload happens after a success, after a
	 * null picture path, and after an exception.
	 */
	private void refreshCameraCover(final EZDeviceInfo deviceInfo,
			final int width, final int height) {
		final String cameraId = deviceInfo.getDeviceSerial();
		if (IPCamHelper.isHKCamera(deviceInfo)) {
			loadEZDeviceInfo(cameraId, true, true);
			return;
		}
		List<EZCameraInfo> listAllCamera = deviceInfo.getCameraInfoList();
		if (listAllCamera == null || listAllCamera.isEmpty()) {
			loadEZDeviceInfo(cameraId, true, true);
			return;
		}
		final EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(
				deviceInfo, 0);
		if (cameraInfo == null) {
			loadEZDeviceInfo(cameraId, true, true);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					String picPath = EzvizApplication.getOpenSDK()
							.captureCamera(cameraId, cameraInfo.getCameraNo());
					if (picPath != null) {
						Bitmap bitmap = null;
						bitmap = Glide.with(getActivity()).load(picPath)
								.asBitmap().centerCrop().into(width, height)
								.get();
						if (bitmap != null) {
							final Bitmap finalBitmap = bitmap;
							FileUtil.bitmapTofile(finalBitmap, cameraId + ".jpg");
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									if (isFinishing()) {
										return;
									}
									if (layoutMain == null) {
										return;
									}
									if (cameraAdapter == null) {
										return;
									}
									BitmapDrawable bitmapDrawable = new BitmapDrawable(
											getResources(), finalBitmap);
									updateDeviceImage(layoutMain, cameraId,
											bitmapDrawable);
									ToastUtils.show("更新封面成功");
								}
							});
						}
					}
					loadEZDeviceInfo(cameraId, true, true);
				} catch (Exception e) {
					e.printStackTrace();
					loadEZDeviceInfo(cameraId, true, true);
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (isFinishing()) {
								return;
							}
							ToastUtils.show("更新封面失败");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Called on the UI thread after a clicked info fetch fails with 120018. It needs the camera in
	 * IPCamHelper's cache for its name. Confirming calls IPCamHelper.deleteCamera with this
	 * activity as the CameraOpInterface argument, whose deleteCameraResult handles the response.
	 */
	private void ezCameraErrorCode120018Handle(final String cameraId) {
		WsnCameraBean camera = IPCamHelper.getCacheWsnCameraBean(cameraId);
		if (camera == null) {
			return;
		}
		String cameraName = camera.getCameraName();
		new PromptMessageDialog.Builder(this.getActivity())
				.setTitle("拥有该设备失效")
				.setMessage(
						"设备【" + cameraName
								+ "】已再萤石平台上删除，无法进行相关操作，"
								+ "若要重新添加，请先删除该设备后再重新添加注册")
				.setPositiveButton("删除设备",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								IPCamHelper.deleteCamera(getActivity(),
										userNumber, cameraId, requestQueue,
										CameraMainActivity.this);
							}
						}).setNegativeButton("取消", null).create().show();
	}

	@Override
	public void deleteCameraResult(String cameraId, String response) {
		// A null parse shows a retry toast, and a parsed failure shows the server's error.
		BaseResultBean result = JSON.parseObject(response,
				BaseResultBean.class);
		if (result == null) {
			ToastUtils.show("删除失败,请重试");
		} else if (result.isSuccess()) {
			ToastUtils.show(R.string.detail_del_device_success);
			// 删除列表中保存的内容
			String deviceStr = PrivovelApp.getInstance().getStringFromSetting(
					"CAMERA_DEVICES");
			// On success the matching camera is removed from the cached CAMERA_DEVICES JSON,
			// matched by id ignoring case, and the list is saved back. The rewritten cache holds
			// only the success flag and the camera list, so other fields of the cached response,
			// such as the notice, are not written back.
			if (!StringUtils.isEmpty(deviceStr)) {
				WsnCameraList deviceList = JSON.parseObject(deviceStr,
						WsnCameraList.class);
				List<WsnCameraBean> cams = deviceList.getCameras();
				WsnCameraBean delCam = null;
				for (WsnCameraBean cam : cams) {
					if (cam.getCameraId().equalsIgnoreCase(cameraId)) {
						delCam = cam;
						break;
					}
				}
				if (delCam != null) {
					cams.remove(delCam);
					WsnCameraList list = new WsnCameraList();
					list.setSuccess(true);
					list.setCameras(cams);
					PrivovelApp.getInstance().saveStringToSetting("CAMERA_DEVICES",
							JSON.toJSONString(list));
				}
			}
			// Broadcasts refresh_camera_receiver with opType 5, the same value cameraOpMsgHandler
			// treats as a delete.
			Intent intent = new Intent("refresh_camera_receiver");
			intent.putExtra("uuid", cameraId);
			intent.putExtra("opType", 5);
			this.sendBroadcast(intent);
		} else {
			ToastUtils.show(result.getError());
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.grid_device_list;
	}
}
