/*
 * Lets the user view and change the Wi-Fi network a camera joins. onCreate reads the camera from
 * the "device" extra and registers for BridgeService parameter callbacks. It then asks the native
 * layer for the current Wi-Fi parameters on a background thread, and the scan button requests
 * nearby networks the same way. Callbacks parse the JSON into wifiBean or wifiScanList and post to
 * mHandler, which fills the views, stops the 15-second timer and hides the loading dialog. Tapping
 * a row copies that network into wifiBean, and the toolbar confirm action sends the full
 * configuration and waits for the set-result callback.
 */
package com.velribex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.view.ListViewForScrollView;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.adapter.WifiScanListAdapter;
import com.velribex.bean.WifiBean;
import com.velribex.bean.WifiScanBean;
import com.velribex.bean.WsnCameraBean;
import com.velribex.interfaces.SettingsListener;
import com.velribex.service.BridgeService;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SettingWifiActivity extends HttpBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, SettingsListener {

	private WsnCameraBean device;
	
	private String strDID;
	private String LOG_TAG = "SettingWifiActivity";
	/**
	 * Milliseconds before setTimeOut's task posts message 4, which only hides the loading dialog;
	 * nothing is retried.
	 */
	private static final int INITTIMEOUT = 15000;

	// 加密方式
	/** 未知 **/
	private final int NO = 0;
	/** wep模式 **/
	private final int WEP = 1;
	/** wpa_psk**/
	private final int WPA_PSK_AES = 2;
	/**
	 * Authentication codes compared against wifiBean's authtype and a scan entry's security; 0
	 * (NO) hides the password field, and setWifi puts the password in key1 for 1 and in wpa_psk
	 * for any other non-zero code.
	 */
	private final int WPA_PSK_TKIP = 3;
	private final int WPA2_PSK_AES = 4;
	private final int WPA2_PSK_TKIP = 5;
	/** 查看配置是否结束 **/
	private final int OVER = 3;

	/** 扫描wifi集合 **/
	private List<WifiScanBean> wifiScanList;

	private ScrollView mScrollView;

	private TextView tvpwd;
	private Button getSDCard;

	private ListViewForScrollView mListView;
	private WifiScanListAdapter mAdapter;

	// 当前连接wifi信息
	private TextView tvName, tvPrompt, tvSafe, tvSigal;
	private RadioButton cbxShowPwd;
	private EditText editPwd;
	private Button btnManager;
	private View pwdView, signalView;

	/**
	 * mHandler message codes: 1 for current parameters, 2 for scan results, OVER (3) for the set
	 * result and 4 for a timeout; they share no space with the authentication codes.
	 */
	private final int SCANPARAMS = 2;
	private final int WIFIPARAMS = 1;
	private WifiBean wifiBean;
	/**
	 * Set only when the user picks a network whose SSID differs from the current one; btnok
	 * refuses to send otherwise, and nothing resets it.
	 */
	private boolean changeWifiFlag = false;

	// 超时处理事件
	private Timer mTimerTimeOut;

	/**
	 * Status from the last set callback; mHandler treats 1 as success and 0 as failure.
	 */
	private int result;
	
	/**
	 * Checked by callbacks, handlers and background threads so work arriving after finish() is
	 * dropped; onResume sets it back to false.
	 */
	private boolean mIsFinish = false;

	@Override
	public int getLayoutId() {
		return R.layout.settingwifi;
	}
	
	/**
	 * Unregisters and cancels the timer before marking finished, so later native callbacks and
	 * timer ticks find nothing to act on.
	 */
	@Override
	public void finish() {
		BridgeService.removeSettingsListener(this);
		if (mTimerTimeOut != null) {
			mTimerTimeOut.cancel();
			mTimerTimeOut = null;
		}
		mIsFinish = true;
		super.finish();
	}

	public void btnok() {
		if (changeWifiFlag) {
			// 设置wifi
			new PromptMessageDialog.Builder(this)
					.setTitle("wifi设置")
					.setMessage("wifi设置需要重启摄像机，是否确认设置?")
					.setPositiveButton("取消", null)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {

						// setWifi runs on its own thread so the native SetParam call stays off the
						// UI thread.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new Thread(new Runnable() {
								public void run() {
									setWifi();
								}
							}).start();
						}
					}).create().show();
		} else {
			ToastUtils.show(R.string.wifi_notchange);
		}
	}

	@Override
	public void callBack_getParam(long userId, long paramType, String param) {
		if (mIsFinish)
			return;

		// Callbacks for other cameras share the BridgeService listener list, so anything not
		// matching this camera's userId is ignored.
		if (userId != device.getUserId())
			return;

		// 参数内容可能包含wifi密码，不写入日志
		Log.d("callBack_getParam", "DeviceSetting paramType=" + paramType);
		try {

			// Parsing happens here, but views are only touched in mHandler, which was created on
			// the main thread with the activity.
			if (paramType == 8211L) {// 获取当前wifi参数
				wifiBean = JSONObject.parseObject(param, WifiBean.class);
				mHandler.sendEmptyMessage(WIFIPARAMS);
			} else if (paramType == 8212L) {// 获取扫描的wifi参数
				wifiScanList = JSONObject.parseArray(param, WifiScanBean.class);
				mHandler.sendEmptyMessage(SCANPARAMS);
			}
		} catch (Exception e) {
			// On a parse failure no message is posted, so the loading dialog stays until the
			// timeout hides it.
			e.printStackTrace();
		}
	}

	@Override
	public void callBack_setParam(long userId, long paramType, int result) {

		// Only the 8210 Wi-Fi set reply for this camera counts; other set results are ignored.
		if (8210L == paramType && userId == device.getUserId()) {

			if (mIsFinish)
				return;

			this.result = result;

			mHandler.sendEmptyMessage(OVER);
		}
	}

	private void findView() {
		mScrollView = (ScrollView) findViewById(R.id.wifi_scrollView);
		getSDCard = (Button) findViewById(R.id.getsdfile);
		cbxShowPwd = (RadioButton) findViewById(R.id.wifi_cbox_show_pwd);
		mListView = (ListViewForScrollView) findViewById(R.id.wifi_listview);
		tvName = (TextView) findViewById(R.id.wifi_tv_name);
		tvPrompt = (TextView) findViewById(R.id.wifi_tv_prompt);
		tvSafe = (TextView) findViewById(R.id.wifi_tv_safe);
		tvSigal = (TextView) findViewById(R.id.wifi_tv_sigal);
		editPwd = (EditText) findViewById(R.id.wifi_edit_pwd);
		btnManager = (Button) findViewById(R.id.wifi_btn_manger);
		pwdView = findViewById(R.id.wifi_pwd_view);
		signalView = findViewById(R.id.wifi_sigalview);

		Bitmap image = BitmapFactory.decodeResource(getResources(),
				R.drawable.camera_top_bg);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(image);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bitmapDrawable.setDither(true);

		// The password starts visible with the toggle selected; onClick flips from this selected
		// state.
		tvpwd = (TextView) findViewById(R.id.tvpwd);
		editPwd.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());

		tvpwd.setText(getResources().getString(R.string.camera_showpwd));
		cbxShowPwd.setSelected(true);
		cbxShowPwd.setChecked(true);

		//点击进入录像文件页面
		getSDCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Intent intent = new Intent(SettingWifiActivity.this,PlayBackTFActivity.class);
            	intent.putExtra("device", device);
            	startActivity(intent);
            }
        });
		// 查看附近可以连接的wifi
		btnManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stale results are cleared before scanning, and the timeout is armed before the
				// request so a slow or missing reply still hides the dialog.
				mAdapter.clearWifi();
				mAdapter.notifyDataSetChanged();

				DialogView.loadingShow(SettingWifiActivity.this, getResources()
						.getString(R.string.wifi_scanning));

				setTimeOut();
				new Thread(new Runnable() {
					public void run() {// 搜索wifi，事件有点长
						if (mIsFinish)
							return;
						try {
							// The reply arrives through callBack_getParam with type 8212.
							NativeCaller.GetParam(device.getUserId(), 8212);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		});
	}

	public void onClick(View v) {// 事件监听
		switch (v.getId()) {
		case R.id.wifi_cbox_show_pwd:
			// Toggles on the selected flag rather than isChecked, because clicking a RadioButton
			// can check it but never uncheck it.
			boolean isSelected = !cbxShowPwd.isSelected();
			if (isSelected) {
				editPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				tvpwd.setText(getResources().getString(R.string.camera_showpwd));
			} else {
				editPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				tvpwd.setText(getResources().getString(
						R.string.camera_noshowpwd));
			}
			cbxShowPwd.setSelected(isSelected);
			cbxShowPwd.setChecked(isSelected);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIsFinish = false;

		// The dialog is shown before the device check, so a missing extra finishes the screen with
		// the dialog already requested.
		DialogView.loadingShow(this, this.getString(R.string.wifi_getparams));

		Serializable temp = getIntent().getSerializableExtra("device");
		if (temp != null) {
			device = (WsnCameraBean) temp;
			strDID = device.getCameraId();
		}

		if (device == null) {
			finish();
			return;
		}

		this.toolbar.setTitle("【" + device.getCameraName() + "】Wifi设置");
		this.toolbar.inflateMenu(R.menu.set_wifi_menu);
		this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch(item.getItemId()){
					case R.id.btnok:
						btnok();
						break;
				}
				return false;
			}
		});

		// An empty bean keeps onItemClick and the handlers from seeing null before the first reply
		// replaces it.
		wifiBean = new WifiBean();

		findView();
		setListener();

		mAdapter = new WifiScanListAdapter(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);

		// Registered before requesting parameters so the 8211 reply cannot arrive before the
		// listener exists.
		BridgeService.addSettingsListener(this);

		setTimeOut();
		new Thread(new Runnable() {// 获取当前wifi参数
					public void run() {
						NativeCaller.GetParam(device.getUserId(), 8211);
					}
				}).start();
	}

	/**
	 * Copies only SSID, security, channel and signal from the tapped entry; the mode stays from
	 * the current parameters. Example: current SSID "A", tap "B", and the header shows "B" as not
	 * connected with changeWifiFlag set. A null current SSID makes equals return false, so any tap
	 * counts as a change.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WifiScanBean bean = mAdapter.getWifiScan(position);
		if (bean.getSsid().equals(wifiBean.getSsid())) {
			ToastUtils.show(R.string.wifi_notchange);
		} else {
			changeWifiFlag = true;
			wifiBean.setSsid(bean.getSsid());
			wifiBean.setAuthtype(bean.getSecurity());
			wifiBean.setChannel(bean.getChannel());
			wifiBean.setDbm0(bean.getDbm0());
			handler.sendEmptyMessage(WIFIPARAMS);
			mScrollView.scrollTo(0, 0);
		}
	}

	protected void onResume() {
		super.onResume();
		mIsFinish = false;
	}

	@Override
	protected void onDestroy() {
		BridgeService.removeSettingsListener(this);
		super.onDestroy();
	}

	/**
	 * Ignores msg.what and redraws the header from wifiBean as the chosen, not yet connected
	 * network; an authtype outside 0 to 5 leaves the security text and password view as they were.
	 */
	Handler handler = new Handler() {// 填充正在连接的wifi信息

		public void handleMessage(Message msg) {

			if (mIsFinish)
				return;

			tvSigal.setText(wifiBean.getDbm0()+"%");
			tvName.setText(wifiBean.getSsid());
			signalView.setVisibility(View.VISIBLE);
			tvPrompt.setText(getResources().getString(
					R.string.wifi_not_connected));

			int authtype = wifiBean.getAuthtype();
			if(authtype == NO){
				pwdView.setVisibility(View.GONE);
				tvSafe.setText(getResources().getString(R.string.wifi_no_safe));
			}else{
				switch (authtype) {
				case WEP:
					pwdView.setVisibility(View.VISIBLE);
					tvSafe.setText("WEP");
					break;
				case WPA_PSK_AES:
					pwdView.setVisibility(View.VISIBLE);
					tvSafe.setText("WPA_PSK(AES)");
					break;
				case WPA_PSK_TKIP:
					pwdView.setVisibility(View.VISIBLE);
					tvSafe.setText("WPA_PSK(TKIP)");
					break;
				case WPA2_PSK_AES:
					pwdView.setVisibility(View.VISIBLE);
					tvSafe.setText("WPA2_PSK(AES)");
					break;
				case WPA2_PSK_TKIP:
					pwdView.setVisibility(View.VISIBLE);
					tvSafe.setText("WPA2_PSK(TKIP)");
					break;
				}
			}
		}
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (mIsFinish)
				return;

			switch (msg.what) {
			case WIFIPARAMS:
				isSetTimerOver = true;
				if (mTimerTimeOut != null) {
					mTimerTimeOut.cancel();
					mTimerTimeOut = null;
				}
				DialogView.loadingHide();
				// The header is filled only when the camera reports Wi-Fi enabled (1); otherwise
				// the layout's default text remains.
				if (wifiBean.getEnable() == 1) {
					String ssid = wifiBean.getSsid();
					if (TextUtils.isEmpty(ssid)) {// 未知wifi
						tvName.setText(getResources().getString(
								R.string.wifi_no_safe));
						tvPrompt.setText(getResources().getString(
								R.string.wifi_not_connected));
					} else {
						tvName.setText(wifiBean.getSsid());
						tvPrompt.setText(getResources().getString(
								R.string.camera_connected));
					}

					switch (wifiBean.getAuthtype()) {
					case WEP:
						tvSafe.setText("WEP");
						break;
					case WPA_PSK_AES:
						tvSafe.setText("WPA_PSK(AES)");
						break;
					case WPA_PSK_TKIP:
						tvSafe.setText("WPA_PSK(TKIP)");
						break;
					case WPA2_PSK_AES:
						tvSafe.setText("WPA2_PSK(AES)");
						break;
					case WPA2_PSK_TKIP:
						tvSafe.setText("WPA2_PSK(TKIP)");
						break;
					case NO:
						tvSafe.setText(getResources().getString(
								R.string.wifi_no_safe));
						break;
					}
				}
				break;
			case SCANPARAMS:
				isSetTimerOver = true;
				if (mTimerTimeOut != null) {
					mTimerTimeOut.cancel();
					mTimerTimeOut = null;
				}
				DialogView.loadingHide();

				// Each entry is copied into a fresh bean and staged with addTempWifiScan;
				// refreshDataSource then publishes the staged list, and it runs even when parsing
				// left the list null.
				if (wifiScanList != null) {
					for (WifiScanBean wifi : wifiScanList) {
						WifiScanBean bean = new WifiScanBean();

						bean.setDid(wifi.getDid());
						bean.setSsid(wifi.getSsid());
						bean.setChannel(wifi.getChannel());
						bean.setSecurity(wifi.getSecurity());
						bean.setDbm0(wifi.getDbm0());
						bean.setMac(wifi.getMac());
						bean.setMode(wifi.getMode());
						bean.setDbm1(wifi.getDbm1());

						mAdapter.addTempWifiScan(bean);
					}

				}
				mAdapter.refreshDataSource();
				mAdapter.notifyDataSetChanged();

				break;
			case OVER:
				isSetTimerOver = true;
				// On success, a "refresh_camera_receiver" broadcast carries this camera's ID with
				// opType 6, a CountdownWindow is started and the screen closes with RESULT_OK.
				// Status values other than 0 and 1 show nothing and leave the screen open.
				if (result == 1) {
					Intent intent = new Intent("refresh_camera_receiver");
					intent.putExtra("uuid", strDID);
					intent.putExtra("opType", 6);
					sendBroadcast(intent);

					ToastUtils.show(getResources().getString(R.string.wifi_set_success));

					Intent it = new Intent(SettingWifiActivity.this,CountdownWindow.class);
					startActivity(it);
					
					setResult(RESULT_OK);
					SettingWifiActivity.this.finish();
				}else if (result == 0) {
					ToastUtils.show(R.string.wifi_set_failed);
				}
				break;
			case 4:
				DialogView.loadingHide();
				break;
			default:
				break;
			}

		}
	};

	private void setListener() {
		cbxShowPwd.setOnClickListener(this);
	}

	private boolean isSetTimerOver = false;

	/**
	 * Cancels any earlier timer so only one timeout is pending. The flag is cleared for the new
	 * wait, and a handler that gets its reply first sets it, so the task then skips message 4.
	 */
	private void setTimeOut() {// 设置超时
		isSetTimerOver = false;
		if (mTimerTimeOut != null) {
			mTimerTimeOut.cancel();
			mTimerTimeOut = null;
		}
		TimerTask task = new TimerTask() {
			public void run() {
				Log.d(LOG_TAG, "isTimeOver");
				if (!isSetTimerOver) {
					isSetTimerOver = true;
					mHandler.sendEmptyMessage(4);
				}
			}
		};
		mTimerTimeOut = new Timer();
		mTimerTimeOut.schedule(task, INITTIMEOUT);
	}

	/**
	 * Builds the full configuration from wifiBean plus the typed password. Example: authtype 4
	 * with password "x" sends wpa_psk "x" and key1 "", and authtype 0 blanks both keys.
	 */
	private void setWifi() {
		String pwd = editPwd.getText().toString();
		if (wifiBean.getAuthtype() == 0) {
			wifiBean.setWpa_psk("");
			wifiBean.setKey1("");
		} else {
			if (wifiBean.getAuthtype() == 1) {
				wifiBean.setKey1(pwd);
			} else {
				wifiBean.setWpa_psk(pwd);
			}
		}
		
		JSONObject wifiobj = new JSONObject();
		try {
			wifiobj.put("did", device.getCameraId());
			// Wi-Fi is always sent as enabled, with encrypt, key format, default key and key bit
			// sizes all 0 and key2 to key4 empty.
			wifiobj.put("enable", 1);
			wifiobj.put("ssid", wifiBean.getSsid());
			wifiobj.put("channel", wifiBean.getChannel());
			wifiobj.put("mode", wifiBean.getMode());
			wifiobj.put("authtype", wifiBean.getAuthtype());
			wifiobj.put("encrypt", 0);
			wifiobj.put("keyformat", 0);
			wifiobj.put("defkey", 0);
			wifiobj.put("key1", wifiBean.getAuthtype() == 1 ? pwd : "");
			wifiobj.put("key2", "");
			wifiobj.put("key3", "");
			wifiobj.put("key4", "");
			wifiobj.put("key1_bits", 0);
			wifiobj.put("key2_bits", 0);
			wifiobj.put("key3_bits", 0);
			wifiobj.put("key4_bits", 0);
			wifiobj.put("wpa_psk", wifiBean.getWpa_psk());
			NativeCaller.SetParam(
					device.getUserId(),
					8210,
					wifiobj.toString());
		} catch (JSONException e) {
			// A JSON error is reported with a toast, and no SetParam call is made.
			ToastUtils.show(R.string.wifi_scan_failed);
			e.printStackTrace();
		}
	}

	/**
	 * Playback file callbacks from SettingsListener do nothing on this screen.
	 */
	@Override
	public void recordFileList(long userId, int chn, String jsString, String file_name, int file_size) {

	}

	@Override
	public void recordFileList2(long userId, String jsString) {

	}


}
