/*
 * Plays a camera's live stream into a SurfaceView through EZPlayer and shows the player's progress
 * and result in a status line. mStatus drives the flow: startRealPlay moves STOP to START and arms
 * a 30-second timeout. handleMessage turns player messages into progress text, into
 * handlePlaySuccess (PLAY) or into handlePlayFail (back to STOP), and stopRealPlay returns to
 * STOP. Playback starts on each resume unless the user pressed stop, and stops in onStop. Quality
 * changes and snapshots run on background threads and report back through the same Handler.
 */
package com.videogo.ui.realplay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.helper.BaseLogCameraHelper;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.WsnCameraBean;
import com.velribex.helper.IPCamHelper;
import com.velribex.util.DatabaseUtil;
import com.videogo.EzvizApplication;
import com.videogo.HttpRootActivity;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.ActivityUtils;
import com.videogo.ui.util.DataManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 萤石摄像头实时预览：EZPlayer把视频画到SurfaceView上，界面显示连接进度和播放器报告的
 * 状态（成功、失败原因），并提供播放/停止、清晰度、抓图；摄像头创建者(displayMenu)另有
 * 云台方向控制（经智能家居服务器转发）。
 * Intent：com.videogo.EXTRA_CAMERA_INFO、com.videogo.EXTRA_DEVICE_INFO、savePlayLog、
 * displayMenu、cameraCreator、cameraFullSerial。
 */
public class EZRealPlayActivity extends HttpRootActivity implements SurfaceHolder.Callback,
		Handler.Callback, View.OnClickListener, View.OnTouchListener {
	private static final String TAG = "EZRealPlayActivity";

	/** 萤石播放器回调消息（100~127） */
	private static final int MSG_GET_CAMERA_INFO_SUCCESS = 100;
	private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
	private static final int MSG_REALPLAY_PLAY_FAIL = 103;
	private static final int MSG_REALPLAY_CONNECTION_START = 125;
	private static final int MSG_REALPLAY_CONNECTION_SUCCESS = 126;
	private static final int MSG_REALPLAY_STREAM_START = 127;
	/** 超时未收到播放结果 */
	private static final int MSG_PLAY_TIMEOUT = 300;
	/**
	 * Posted by the snapshot thread so the result toast runs on the main thread.
	 */
	private static final int MSG_CAPTURE_OK = 301;
	private static final int MSG_CAPTURE_FAIL = 302;
	/**
	 * If neither success nor failure arrives within these 30 seconds while still in STATUS_START,
	 * handleMessage stops playback and shows a timeout.
	 */
	private static final long PLAY_TIMEOUT = 30 * 1000;

	/**
	 * STOP: no stream requested; START: startRealPlay called and waiting for the player; PLAY: the
	 * player reported success. Only STOP allows a new start.
	 */
	private static final int STATUS_STOP = 2;
	private static final int STATUS_START = 1;
	private static final int STATUS_PLAY = 3;

	/** 云台方向：上、下、左、右 */
	private static final int PTZ_UP = 0;
	private static final int PTZ_DOWN = 1;
	private static final int PTZ_LEFT = 2;
	private static final int PTZ_RIGHT = 3;

	private EZCameraInfo mCameraInfo;
	private EZDeviceInfo mDeviceInfo;
	private EZPlayer mEZPlayer;
	private Handler mHandler;
	private SurfaceView mRealPlaySv;
	private SurfaceHolder mRealPlaySh;
	private TextView mStatusText;
	private Button mPlayBtn;
	private Button mQualityBtn;
	private View mPtzLayout;

	private int mStatus = STATUS_STOP;
	/**
	 * When savePlayLog is true, play logs go through BaseLogCameraHelper: 1 on success, and 0 on a
	 * stop that follows a successful play. displayMenu shows the PTZ pad; cameraCreator, when set,
	 * is the username sent with PTZ commands.
	 */
	private boolean savePlayLog;
	private boolean displayMenu;
	private String cameraCreator;
	private String cameraFullSerial;
	/**
	 * Starts at HD and changes only after the device accepts a new level in selectQuality; it is
	 * never read from the camera info.
	 */
	private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
	/** 用户点了停止，回到界面时不自动播放 */
	private boolean userStopped = false;

	@Override
	public int getLayoutId() {
		return R.layout.ez_realplay_page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Object cameraInfo = extras.get("com.videogo.EXTRA_CAMERA_INFO");
			// The instanceof checks leave the fields null when an extra is missing or has another
			// type. A missing camera info closes the screen; a missing device info only loses the
			// name and the encryption check.
			if (cameraInfo instanceof EZCameraInfo) {
				mCameraInfo = (EZCameraInfo) cameraInfo;
			}
			Object deviceInfo = extras.get("com.videogo.EXTRA_DEVICE_INFO");
			if (deviceInfo instanceof EZDeviceInfo) {
				mDeviceInfo = (EZDeviceInfo) deviceInfo;
			}
		}
		savePlayLog = getIntent().getBooleanExtra("savePlayLog", false);
		displayMenu = getIntent().getBooleanExtra("displayMenu", true);
		cameraCreator = getIntent().getStringExtra("cameraCreator");
		cameraFullSerial = getIntent().getStringExtra("cameraFullSerial");
		if (mCameraInfo == null) {
			ToastUtils.show("摄像头信息为空，无法播放");
			finish();
			return;
		}
		// The Handler runs on the main thread. It is both the player's callback target and the
		// carrier for the timeout and snapshot results.
		mHandler = new Handler(this);
		initViews();
	}

	private void initViews() {
		if (toolbar != null) {
			String name = mDeviceInfo != null ? mDeviceInfo.getDeviceName() : null;
			toolbar.setTitle(TextUtils.isEmpty(name) ? mCameraInfo.getDeviceSerial() : name);
			toolbar.setSubtitle(TextUtils.isEmpty(cameraFullSerial) ? mCameraInfo.getDeviceSerial() : cameraFullSerial);
		}
		mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
		mRealPlaySh = mRealPlaySv.getHolder();
		mRealPlaySh.addCallback(this);
		mStatusText = (TextView) findViewById(R.id.realplay_status_text);
		mPlayBtn = (Button) findViewById(R.id.realplay_play_btn);
		mQualityBtn = (Button) findViewById(R.id.realplay_quality_btn);
		mPlayBtn.setOnClickListener(this);
		mQualityBtn.setOnClickListener(this);
		findViewById(R.id.realplay_capture_btn).setOnClickListener(this);
		mPtzLayout = findViewById(R.id.realplay_ptz_ly);
		// When displayMenu is false the PTZ buttons are hidden, so their onTouch never fires.
		mPtzLayout.setVisibility(displayMenu ? View.VISIBLE : View.GONE);
		findViewById(R.id.realplay_ptz_up).setOnTouchListener(this);
		findViewById(R.id.realplay_ptz_down).setOnTouchListener(this);
		findViewById(R.id.realplay_ptz_left).setOnTouchListener(this);
		findViewById(R.id.realplay_ptz_right).setOnTouchListener(this);
		showQuality();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Auto-start runs on every resume, including the first; after a user stop the screen stays
		// stopped until play is pressed.
		if (mCameraInfo != null && !userStopped) {
			startRealPlay();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mCameraInfo != null) {
			// Playback stops once the screen is no longer visible. userStopped is left as is, so
			// onResume starts the stream again.
			stopRealPlay();
		}
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Pending timeout and snapshot messages are dropped before the player is released.
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mEZPlayer != null) {
			mEZPlayer.release();
			mEZPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.realplay_play_btn:
				// The same button toggles: in STOP it starts; in START or PLAY it stops and
				// records that the user chose to stop.
				if (mStatus == STATUS_STOP) {
					userStopped = false;
					startRealPlay();
				} else {
					userStopped = true;
					stopRealPlay();
					mStatusText.setText("已停止播放");
				}
				break;
			case R.id.realplay_quality_btn:
				selectQuality();
				break;
			case R.id.realplay_capture_btn:
				capturePicture();
				break;
			default:
				break;
		}
	}

	/**
	 * 云台方向键：按下时开始转动，抬起时停止
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int direction;
		switch (v.getId()) {
			case R.id.realplay_ptz_up:
				direction = PTZ_UP;
				break;
			case R.id.realplay_ptz_down:
				direction = PTZ_DOWN;
				break;
			case R.id.realplay_ptz_left:
				direction = PTZ_LEFT;
				break;
			case R.id.realplay_ptz_right:
				direction = PTZ_RIGHT;
				break;
			default:
				return false;
		}
		// Commands go out under the camera creator's number when one is given, otherwise under the
		// signed-in user's number.
		String username = TextUtils.isEmpty(cameraCreator) ? AccountUtil.getUser(this).getNumber() : cameraCreator;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Pressing starts a move in the chosen direction, and releasing or cancelling
				// sends the matching stop. Every other action also returns true so the button
				// keeps receiving the gesture.
				IPCamHelper.startEZPtzHandle(this, requestQueue, username,
						mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), direction);
				v.setPressed(true);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				IPCamHelper.stopEZPtzHandle(this, requestQueue, username,
						mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), direction);
				v.setPressed(false);
				return true;
			default:
				return true;
		}
	}

	/**
	 * 开始播放：创建播放器，加密设备设置验证码，结果由播放器的消息返回
	 */
	private void startRealPlay() {
		// A second start while waiting or playing is ignored.
		if (mStatus == STATUS_START || mStatus == STATUS_PLAY) {
			return;
		}
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			setRealPlayFailUI(getString(R.string.realplay_play_fail_becauseof_network));
			return;
		}
		EZOpenSDK openSDK = EzvizApplication.getOpenSDK();
		if (openSDK == null) {
			setRealPlayFailUI("萤石/海康还未初始化，请重新登录");
			return;
		}
		// Any earlier player is released before a new one is created for the device serial and
		// camera number.
		if (mEZPlayer != null) {
			mEZPlayer.release();
		}
		mEZPlayer = openSDK.createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
		if (mEZPlayer == null) {
			setRealPlayFailUI(getString(R.string.realplay_play_fail));
			return;
		}
		// Devices with isEncrypt 1 get the code from getVerifyCode.
		if (mDeviceInfo != null && mDeviceInfo.getIsEncrypt() == 1) {
			mEZPlayer.setPlayVerifyCode(getVerifyCode());
		}
		// mStatus becomes START only after every check has passed, so an early failure leaves it
		// at STOP and play can be pressed again.
		mStatus = STATUS_START;
		mPlayBtn.setText("停止");
		updateLoadingProgress(0);
		// The handler and surface are attached before startRealPlay, so progress messages and
		// frames have a target from the start.
		mEZPlayer.setHandler(mHandler);
		mEZPlayer.setSurfaceHold(mRealPlaySh);
		mEZPlayer.startRealPlay();
		// Removing before sending keeps a single pending timeout, measured from the latest start.
		mHandler.removeMessages(MSG_PLAY_TIMEOUT);
		mHandler.sendEmptyMessageDelayed(MSG_PLAY_TIMEOUT, PLAY_TIMEOUT);
	}

	/**
	 * 验证码：已保存的验证码，没有时用摄像头列表中该设备的密码
	 */
	private String getVerifyCode() {
		String serial = mCameraInfo.getDeviceSerial();
		DataManager dm = DataManager.getInstance();
		// A code saved by CaptureActivity is used first. Otherwise the cached camera's password is
		// used and saved into DataManager, so the next call finds it directly.
		String verifyCode = dm.getDeviceSerialVerifyCode(serial);
		if (TextUtils.isEmpty(verifyCode)) {
			WsnCameraBean camera = IPCamHelper.getCacheWsnCameraBean(serial);
			if (camera != null && !TextUtils.isEmpty(camera.getPassword())) {
				verifyCode = camera.getPassword();
				dm.setDeviceSerialVerifyCode(serial, verifyCode);
			}
		}
		return verifyCode;
	}

	private void stopRealPlay() {
		mHandler.removeMessages(MSG_PLAY_TIMEOUT);
		// A stop log (0) is written only when the stream had reached PLAY, so failed or timed-out
		// attempts leave no record.
		if (savePlayLog && mStatus == STATUS_PLAY) {
			BaseLogCameraHelper.saveLogCamera(this, mCameraInfo.getDeviceSerial(), getCameraName(), 0);
		}
		mStatus = STATUS_STOP;
		if (mEZPlayer != null) {
			mEZPlayer.stopRealPlay();
		}
		mPlayBtn.setText("播放");
	}

	private String getCameraName() {
		String name = mDeviceInfo != null ? mDeviceInfo.getDeviceName() : null;
		return TextUtils.isEmpty(name) ? mCameraInfo.getDeviceSerial() : name;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages that arrive after finish are ignored.
		if (isFinishing()) {
			return false;
		}
		switch (msg.what) {
			// Progress goes 20, 40, 60, 80 through the player's connection messages; success then
			// replaces the text with the online status.
			case MSG_GET_CAMERA_INFO_SUCCESS:
				updateLoadingProgress(20);
				break;
			case MSG_REALPLAY_CONNECTION_START:
				updateLoadingProgress(40);
				break;
			case MSG_REALPLAY_CONNECTION_SUCCESS:
				updateLoadingProgress(60);
				break;
			case MSG_REALPLAY_STREAM_START:
				updateLoadingProgress(80);
				break;
			case MSG_REALPLAY_PLAY_SUCCESS:
				handlePlaySuccess();
				break;
			case MSG_REALPLAY_PLAY_FAIL:
				handlePlayFail(msg.obj);
				break;
			case MSG_PLAY_TIMEOUT:
				// Only START is checked, so a late timeout after success or after a stop does
				// nothing.
				if (mStatus == STATUS_START) {
					stopRealPlay();
					setRealPlayFailUI(getString(R.string.pppp_status_connect_timeout));
				}
				break;
			case MSG_CAPTURE_OK:
				ToastUtils.show("抓图成功");
				break;
			case MSG_CAPTURE_FAIL:
				ToastUtils.show("抓图失败");
				break;
			default:
				break;
		}
		return false;
	}

	private void handlePlaySuccess() {
		// 已停止后到达的成功消息不再改变状态
		if (mStatus == STATUS_STOP) {
			return;
		}
		LogUtil.d(TAG, "handlePlaySuccess");
		mHandler.removeMessages(MSG_PLAY_TIMEOUT);
		mStatus = STATUS_PLAY;
		mStatusText.setText(getString(R.string.pppp_status_online));
		if (savePlayLog) {
			// A play log with 1 marks a successful start.
			BaseLogCameraHelper.saveLogCamera(this, mCameraInfo.getDeviceSerial(), getCameraName(), 1);
		}
		// 抓一张图作为摄像头封面
		IPCamHelper.ezDeviceSnapshotsHandle(mDeviceInfo, mEZPlayer);
	}

	private void handlePlayFail(Object obj) {
		// A failure without an ErrorInfo object keeps code 0 and falls to the default message from
		// Utils.getErrorTip.
		int errorCode = 0;
		if (obj instanceof ErrorInfo) {
			errorCode = ((ErrorInfo) obj).errorCode;
		}
		LogUtil.i(TAG, "handlePlayFail: errorCode:" + errorCode);
		// stopRealPlay runs first, so mStatus is STOP whichever message is shown afterwards.
		stopRealPlay();
		String error;
		switch (errorCode) {
			case 400035:
			case 400036:
				error = "设备验证码错误";
				break;
			case 380045:
				error = getString(R.string.remoteplayback_over_link);
				break;
			case 400034:
				error = getString(R.string.realplay_fail_connect_device);
				break;
			case 400901:
				// The camera info is marked as not shared before the message is shown.
				mCameraInfo.setIsShared(0);
				error = getString(R.string.realplay_fail_device_not_exist);
				break;
			case 400902:
				// This code sends the user to log in again and returns early, skipping the
				// setRealPlayFailUI call after the switch.
				setRealPlayFailUI(getString(R.string.realplay_play_fail));
				ActivityUtils.goToLoginAgain(this);
				return;
			case 400903:
				error = "请在萤石客户端关闭终端绑定";
				break;
			default:
				error = Utils.getErrorTip(this, R.string.realplay_play_fail, errorCode);
				break;
		}
		setRealPlayFailUI(error);
	}

	private void setRealPlayFailUI(String error) {
		// An empty error falls back to the generic play-failure text. mStatus is not touched here;
		// callers have either stopped playback already or never started it.
		if (TextUtils.isEmpty(error)) {
			error = getString(R.string.realplay_play_fail);
		}
		mStatusText.setText(error);
		mPlayBtn.setText("播放");
		ToastUtils.show(error);
	}

	private void updateLoadingProgress(int progress) {
		mStatusText.setText(getString(R.string.connecting) + " " + progress + "%");
	}

	/**
	 * 清晰度：流畅、均衡、高清，选中后经萤石云设置到设备，成功后重新开始播放
	 */
	private void selectQuality() {
		// Dialog item positions map one to one onto this array: 0 fluent, 1 balanced, 2 HD.
		final EZConstants.EZVideoLevel[] levels = {EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET,
				EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED, EZConstants.EZVideoLevel.VIDEO_LEVEL_HD};
		String[] names = {getString(R.string.quality_flunet), getString(R.string.quality_balanced),
				getString(R.string.quality_hd)};
		new AlertDialog.Builder(this).setTitle("清晰度").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final EZConstants.EZVideoLevel level = levels[which];
				// setVideoLevel runs on a new thread. Only when it returns without throwing is the
				// new level posted to the main thread through mHandler.
				new Thread() {
					@Override
					public void run() {
						try {
							EzvizApplication.getOpenSDK().setVideoLevel(mCameraInfo.getDeviceSerial(),
									mCameraInfo.getCameraNo(), level.getVideoLevel());
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show("清晰度设置失败");
							return;
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mCurrentQulityMode = level;
								mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());
								showQuality();
								ToastUtils.show(qualityName());
								// A running or starting stream is stopped and started again; a
								// stopped one stays stopped.
								if (mStatus != STATUS_STOP) {
									stopRealPlay();
									startRealPlay();
								}
							}
						});
					}
				}.start();
			}
		}).show();
	}

	private void showQuality() {
		mQualityBtn.setText(qualityName());
	}

	private String qualityName() {
		int level = mCurrentQulityMode.getVideoLevel();
		// Any level other than fluent or balanced is shown as HD.
		if (level == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
			return getString(R.string.quality_flunet);
		} else if (level == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
			return getString(R.string.quality_balanced);
		}
		return getString(R.string.quality_hd);
	}

	/**
	 * 抓图保存到相册（DCIM/Camera），并记入本地快照库，可在快照查看中看到
	 */
	private void capturePicture() {
		// Only a stream in PLAY with an existing player can be captured.
		if (mStatus != STATUS_PLAY || mEZPlayer == null) {
			ToastUtils.show("视频未播放，无法抓图");
			return;
		}
		// The player and serial are copied into finals, so the thread keeps the values it started
		// with even if the fields change meanwhile.
		final EZPlayer player = mEZPlayer;
		final String serial = mCameraInfo.getDeviceSerial();
		new Thread() {
			@Override
			public void run() {
				try {
					Bitmap bitmap = player.capturePicture();
					if (bitmap == null) {
						mHandler.sendEmptyMessage(MSG_CAPTURE_FAIL);
						return;
					}
					File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					String date = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date());
					// The name joins the local date-time, the serial and the millisecond clock
					// with underscores, so two captures in the same second still get distinct
					// names.
					File file = new File(dir, date + "_" + serial + "_" + System.currentTimeMillis() + ".jpg");
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
					bos.flush();
					bos.close();
					// The path is recorded in the local database as a picture with a
					// second-precision timestamp, then added to the media store and announced to
					// the media scanner.
					DatabaseUtil dbUtil = new DatabaseUtil(EZRealPlayActivity.this);
					dbUtil.open();
					dbUtil.createPicOrVideo(serial, file.getAbsolutePath(), "picture",
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					dbUtil.close();
					MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
					// The result goes through mHandler so its toast runs on the main thread.
					mHandler.sendEmptyMessage(MSG_CAPTURE_OK);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_CAPTURE_FAIL);
				}
			}
		}.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mEZPlayer != null) {
			// A recreated surface is handed to an existing player, and mRealPlaySh keeps it for
			// the next startRealPlay.
			mEZPlayer.setSurfaceHold(holder);
		}
		mRealPlaySh = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mEZPlayer != null) {
			// Detaches the player from the destroyed surface; a start before a new surface exists
			// passes null as the holder.
			mEZPlayer.setSurfaceHold(null);
		}
		mRealPlaySh = null;
	}
}
