/*
 * Runs the second step of Wi-Fi setup for the device whose serial, SSID and password arrive in the
 * intent. Entering the waiting state (at creation or on retry) does four things: it shows an
 * animation, starts a 60-second on-screen countdown through timerHandler, arms a 60-second
 * overtime Timer and asks the SDK to start Wi-Fi configuration. SDK status callbacks are moved
 * onto the UI thread and set isWifiConnected. A connected status stops configuration and shows the
 * success view. If the overtime task fires while isWifiConnected is still false, the error view
 * with a retry button appears instead.
 */
package com.videogo.ui.devicelist;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.audio.AudioPlayerHelp;
import com.privovel.xb.R;
import com.videogo.EzvizApplication;
import com.videogo.HttpRootActivity;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待设备连接WiFi的配置界面
 *
 */
public class AutoWifiOfflineDeviceActivity extends HttpRootActivity implements View.OnClickListener {
	private final static String TAG = "AutoWifiOfflineDeviceActivity";
	/**
	 * Seconds of waiting, used both as the countdown's starting text and, times 1000, as the
	 * overtime delay, so 60 gives 60000 ms and the counter reaches 0 as the timeout fires.
	 */
	private final static int MAX_TIME_STEP_ONE_WIFI = 60;
	/**
	 * Codes passed to changeStatus; any other value leaves the views blanked by its reset steps.
	 */
	private static final int STATUS_WIFI_CONNETCTING = 100;//等待配置wifi
	private static final int STATUS_WIFI_CONNECTED = 101;//配置wifi成功
	private static final int ERROR_WIFI_CONNECT = 1000;//其他错误
	private TextView tvStatus;
	private Button btnRetry,btnSuccess;
	private ImageView imgAnimation;
	private AnimationDrawable animWaiting;
	private View llyStatus1;//等待局域网设备的状态
	private TextView tip;
	private TextView timer;
	private View successIcon;
	private String serialNo;
	private String wifiPassword = "";
	private String wifiSSID = "";

	private Timer overTimeTimer;//设置超时，超时后，显示重试窗口
	/**
	 * Written by the SDK callback and read by the overtime task at the moment it fires.
	 */
	private boolean isWifiConnected = false;//标识是否已经接收到摄像上Wi反馈
	/**
	 * Each what=0 message reads the number shown in timer, decrements it, shows it and posts
	 * itself again 1 s later while the result is at least 0, so the display runs 60, 59 … 0 and
	 * the chain stops when "0" would become -1.
	 */
	private Handler timerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				//界面已结束时不再继续计时
				if (AutoWifiOfflineDeviceActivity.this.isFinishing()) {
					return;
				}
				// parseInt relies on timer holding only digits, which changeStatus and this
				// handler are the only writers of.
				int time = Integer.parseInt(timer.getText()
						.toString()) - 1;
				if (time >= 0) {
					timer.setText("" + time);
					Message message = obtainMessage();
					message.what = 0;
					message.obj = timer;
					sendMessageDelayed(message, 1000);
				}
			}
		}
	};

	EZOpenSDKListener.EZStartConfigWifiCallback mEZStartConfigWifiCallback = new EZOpenSDKListener.EZStartConfigWifiCallback() {
		@Override
		public void onStartConfigWifiCallback(String deviceSerial,
											  final EZConstants.EZWifiConfigStatus status) {

			// The callback body touches views and changeStatus, so it is posted to the UI thread.
			AutoWifiOfflineDeviceActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// CONNECTING clears the flag; CONNECTED sets it and switches to the success
					// view; PLATFORM_REGISTED only sets it, which stops the timeout from showing
					// an error without changing the view.
					if (status == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING) {
						isWifiConnected = false;
						LogUtil.i(TAG, "defiveFindHandler: receiver DEVICE_WIFI_CONNECTING");
					} else if (status == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED) {
						isWifiConnected = true;
						LogUtil.debugLog(TAG, "接收到设备连接上WIFI  " + serialNo);

						// The device has joined the network, so the SDK configuration is stopped,
						// off the calling thread.
						stopWifiConfigOnThread();
						changeStatus(STATUS_WIFI_CONNECTED);
					} else if (status == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) {
						isWifiConnected = true;

						LogUtil.debugLog(TAG, "接收到设备连接上PLAT信息 " + serialNo);
					}
				}
			});

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on through the up-to-60-second wait.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// initData and findViews must run before changeStatus, which sends the serial, SSID and
		// password to the SDK and dereferences the views.
		initData();
		findViews();
		initUI();
		setListener();
		changeStatus(STATUS_WIFI_CONNETCTING);
	}


	private void initData() {
		this.serialNo = getIntent().getStringExtra("SerialNo");
		this.wifiPassword = getIntent().getStringExtra("wifi_password");
		this.wifiSSID = getIntent().getStringExtra("wifi_ssid");
	}

	@Override
	public int getLayoutId() {
		return R.layout.auto_wifi_offline_connecting;
	}

	private void findViews() {
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		btnRetry = (Button) findViewById(R.id.btnRetry);
		btnSuccess = (Button) findViewById(R.id.btn_wifi_set_success);
		imgAnimation = (ImageView) findViewById(R.id.imgAnimation);
		llyStatus1 = findViewById(R.id.llyStatus1);
		tip = (TextView) llyStatus1.findViewById(R.id.tip);
		timer = (TextView) llyStatus1.findViewById(R.id.timer);
		successIcon = llyStatus1.findViewById(R.id.successIcon);
	}

	private void initUI() {
		toolbar.setTitle("WiFi连接配置(2/2)");
	}

	private void setListener() {
		btnRetry.setOnClickListener(this);
		btnSuccess.setOnClickListener(this);
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			// Retry restarts the whole sequence: countdown, overtime timer, SDK configuration and
			// audio prompt.
			case R.id.btnRetry:
				changeStatus(STATUS_WIFI_CONNETCTING);
				break;
			case R.id.btn_wifi_set_success:
				// Broadcasts a refresh for this serial with opType 6, one of the two values on
				// which AutoWifiResetActivity.onReload finishes itself.
				Intent intent = new Intent("refresh_camera_receiver");
				intent.putExtra("uuid", serialNo);
				intent.putExtra("opType", 6);
				this.sendBroadcast(intent);//发送广播刷新设备
				finish();
				break;
			default:
				break;
		}
	}

	private void changeStatus(int statusCode) {
		// Shared views are cleared or hidden first so each case shows only its own elements.
		tvStatus.setText("");
		tip.setVisibility(View.INVISIBLE);
		timer.setVisibility(View.INVISIBLE);
		successIcon.setVisibility(View.INVISIBLE);
		switch (statusCode) {
			case STATUS_WIFI_CONNETCTING:
				imgAnimation.setVisibility(View.VISIBLE);
				tvStatus.setText(R.string.auto_wifi_connecting_msg1);
				imgAnimation.setImageResource(R.drawable.connect_wifi_bg);
				// The cast requires connect_wifi_bg to be an animation drawable.
				animWaiting = (AnimationDrawable) imgAnimation.getDrawable();
				animWaiting.start();
				btnRetry.setVisibility(View.GONE);
				btnSuccess.setVisibility(View.GONE);
				tip.setTextSize(Utils.px2dip(this, getResources().getDimension(R.dimen.tab_text_size)));
				tip.setTextColor(getResources().getColor(R.color.black));
				tip.setText(R.string.auto_wifi_tip_connecting_wifi_ing);
				tip.setVisibility(View.VISIBLE);
				timer.setVisibility(View.VISIBLE);
				timer.setText("" + MAX_TIME_STEP_ONE_WIFI);
				Message message = timerHandler.obtainMessage();
				message.what = 0;
				// Only the error view shows btnRetry, and it removes pending ticks, so a retry
				// never starts a second countdown chain beside a running one.
				timerHandler.sendMessageDelayed(message, 1000);
				startWiFiSend();
				// Builds an android.resource URI from the package name and raw resource id to play
				// the step's voice prompt.
				Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.auto_wifi_set_step2);
				AudioPlayerHelp.getInstance().play(this, uri, false);
				break;
			case STATUS_WIFI_CONNECTED:
				btnRetry.setVisibility(View.GONE);
				btnSuccess.setVisibility(View.VISIBLE);
				tip.setText(R.string.auto_wifi_tip_connecting_wifi_ok);
				tip.setVisibility(View.VISIBLE);
				successIcon.setVisibility(View.VISIBLE);
				imgAnimation.setImageResource(R.drawable.success);
				// Stops the countdown; the success view keeps the timer hidden.
				if (timerHandler != null) {
					timerHandler.removeMessages(0);
				}
				AudioPlayerHelp.getInstance().release();
				break;
			// Reached only from the overtime task when no connection was reported in time.
			case ERROR_WIFI_CONNECT:
				btnRetry.setVisibility(View.VISIBLE);
				btnSuccess.setVisibility(View.GONE);
				imgAnimation.setImageResource(R.drawable.failure_wifi);
				tvStatus.setText(R.string.ez_auto_wifi_connecting_failed);
				successIcon.setVisibility(View.INVISIBLE);
				if (timerHandler != null) {
					timerHandler.removeMessages(0);
				}
				AudioPlayerHelp.getInstance().release();
				break;

			default:
				break;
		}
	}

	private void startWiFiSend() {
		// The timeout is armed before configuration starts; 60 × 1000 = 60000 ms.
		startOvertimeTimer(MAX_TIME_STEP_ONE_WIFI * 1000);
		// Stopping first ends any session left from an earlier attempt, for example before a
		// retry, before a new one starts.
		EzvizApplication.getOpenSDK().stopConfigWiFi();//先停在配置
		EzvizApplication.getOpenSDK()
				.startConfigWifi(this, serialNo, wifiSSID, wifiPassword,
						mEZStartConfigWifiCallback);//再发起配置
	}

	/**
	 * Cancels any earlier Timer so at most one timeout is pending. The TimerTask runs on the
	 * Timer's own thread, hence runOnUiThread.
	 */
	private void startOvertimeTimer(long delayed) {
		LogUtil.i(TAG, "Enter startOvertimeTimer");
		if (overTimeTimer != null) {
			LogUtil.i(TAG, " overTimeTimer.cancel: " + overTimeTimer);
			overTimeTimer.cancel();
			overTimeTimer = null;
		}
		overTimeTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.debugLog(TAG, "startOvertimeTimer");
				AutoWifiOfflineDeviceActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked when the task fires, so a connection reported during the wait
						// prevents the error view.
						if (!isWifiConnected) {
							changeStatus(ERROR_WIFI_CONNECT);
						}
					}
				});
			}
		};
		overTimeTimer.schedule(timerTask, delayed);

		LogUtil.i(TAG, " startOvertimeTimer: timer:" + overTimeTimer);
	}

	private void cancelOvertimeTimer() {
		LogUtil.i(TAG, "Enter cancelOvertimeTimer: ");
		// Only cancels; the field keeps the cancelled Timer, and startOvertimeTimer replaces it.
		if (overTimeTimer != null) {
			LogUtil.i(TAG, " cancelOvertimeTimer: " + overTimeTimer);
			overTimeTimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears pending ticks and the timeout so neither changes the views after destruction,
		// then stops configuration.
		if (timerHandler != null) {
			timerHandler.removeMessages(0);
		}
		cancelOvertimeTimer();
		stopWifiConfigOnThread();
	}

	/**
	 * Releases the audio on the calling thread and runs the SDK stop call on a new thread, so the
	 * caller does not wait for it.
	 */
	private synchronized void stopWifiConfigOnThread() {
		AudioPlayerHelp.getInstance().release();
		new Thread(new Runnable() {
			@Override
			public void run() {
				EzvizApplication.getOpenSDK().stopConfigWiFi();
			}
		}).start();
	}
}
