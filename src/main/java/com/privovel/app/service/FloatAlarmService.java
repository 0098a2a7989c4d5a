/*
 * Shows an alarm popup as an overlay window, together with a status bar notice, when the service
 * is started with an alarm command. onStartCommand reads the command, status, device and notice id
 * from the intent. It skips an alarm whose MD5 key matches the last one shown, posts the notice,
 * and loads the cached settings for the alarm code to pick a small banner or a full-screen view.
 * createFloatView then builds and attaches the window and starts the sound, and startAnim fills a
 * progress ring from a Timer whose ticks run on the main Handler. At 100 the small view closes
 * itself, while the big view only goes silent; closeSelf removes the window and stops the service.
 */
package com.privovel.app.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.interfaces.ISwipeActivity;
import com.privovel.app.listener.MyGestureDetector;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.TabNoticeUtil;
import com.privovel.app.view.RoundProgressBarAlarm;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.app.AlarmCodeEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.audio.AudioPlayerHelp;
import com.privovel.wsn.smarthome.bean.AlarmNoticeItem;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.obj.BaseAlarmCommand;
import com.privovel.wsn.smarthome.ui.LogInfoMainActivity;
import com.privovel.wsn.smarthome.util.SettingsCompat;
import com.velribex.activity.AlarmLogActivity;
import com.velribex.bean.WsnCameraBean;
import com.videogo.ui.message.EZMessageActivity2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 报警弹框
 */
public class FloatAlarmService extends Service {

	WindowManager wm;
	/**
	 * Root of the attached overlay, or null when none is shown. Both closeSelf and createFloatView
	 * remove it first so at most one popup is ever attached.
	 */
	View inflate;
	FrameLayout alarmFrame;
	private TextView alarmContent, alarmTime;
	private RoundProgressBarAlarm roundProgressBarAlarm;
	private BaseAlarmCommand baseAlarmCommand;
	private TextView turnOffRingtone;
	/**
	 * Per-alarm-code settings from MinaHelper. When it is null, the popup uses the system
	 * notification sound and showBigView is not changed.
	 */
	AlarmNoticeItem cacheAlarmNoticeItem;
	private Timer heartBeatTimer;
	/**
	 * Assigned only when cached settings exist, so otherwise it keeps its earlier value, which
	 * starts as false.
	 */
	boolean showBigView;
	/**
	 * MD5 of content + "_" + alarm code for the alarm on screen. closeSelf resets it to "" so the
	 * same alarm can pop up again later.
	 */
	String cacheBaseAlarmCommand;
	/**
	 * Comes from the "noticID" extra and selects both the notice helper and, on click, the screen
	 * to open. Values above 0 are cancelled in the notification manager when the banner is tapped.
	 */
	int noticID = 0;
	AudioPlayerHelp audioPlayer = AudioPlayerHelp.getInstance();
	Handler closeVoiceHandler = new Handler();
	Runnable closeVoiceRunnable = new Runnable() {

		@Override
		public void run() {

			audioPlayer.stop();
		}
	};
	ImageView iv_alarm_image;
	private WsnCameraBean device;
	/**
	 * Comes from the "status" extra, or -1 when it is absent. Only 100 opens a screen on click;
	 * any other value just closes.
	 */
	int status;

	/**
	 * Detaches the window before clearing the key and stopping the service, so no overlay outlives
	 * the service.
	 */
	private void closeSelf() {
		if (inflate != null) {
			wm.removeView(inflate);
			inflate = null;
		}
		cacheBaseAlarmCommand = "";
		stopVoice();
		stopSelf();
	}

	/**
	 * Throws on any layout or window failure; onStartCommand catches that, stops the sound and
	 * stops the service.
	 */
	private void createFloatView() throws Exception {
		if (inflate != null) {
			wm.removeView(inflate);
			inflate = null;
		}
		LayoutParams params = new LayoutParams();

		// API 26 and later only accept TYPE_APPLICATION_OVERLAY for app overlays, so older
		// versions fall back to TYPE_SYSTEM_ALERT.
		if (Build.VERSION.SDK_INT >= 26) {
			params.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = LayoutParams.TYPE_SYSTEM_ALERT;
		}
		params.format = PixelFormat.TRANSPARENT;
		params.width = LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.TOP;
		params.x = 0;
		params.y = 0;
		// The small banner is not focusable and not touch modal, so touches outside it reach the
		// app underneath; the big view fills the screen.
		if (!showBigView) {
			params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			params.height = LayoutParams.WRAP_CONTENT;
			inflate = View.inflate(this, R.layout.act_alarm_small, null);
		} else {
			params.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_FULLSCREEN;
			params.height = LayoutParams.MATCH_PARENT;
			inflate = View.inflate(this, R.layout.act_alarm, null);
		}

		alarmContent = (TextView) inflate.findViewById(R.id.tv_alarm_content);
		iv_alarm_image = (ImageView) inflate.findViewById(R.id.iv_alarm_image);

		// The listener restarts the same animation when it ends, so the image keeps blinking until
		// the view is removed.
		final Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_out);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_alarm_image.startAnimation(anim);
			}
		});
		iv_alarm_image.startAnimation(anim);

		alarmFrame = ((FrameLayout) inflate.findViewById(R.id.alarmFrame));
		alarmTime = (TextView) inflate.findViewById(R.id.iv_alarm_time);
		
		((Button) inflate.findViewById(R.id.bt_close)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSelf();
			}
		});
		turnOffRingtone = ((TextView) inflate.findViewById(R.id.bt_turn_off_ringtone));
		// Tapping the frame only silences the alarm; the window stays open.
		alarmFrame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stopVoice();
			}
		});
		alarmContent.setText(baseAlarmCommand.getContent());

		try {
			String date = DateUtils.date2String(baseAlarmCommand.getTime(), "HH:mm:ss");
			alarmTime.setText(date);
		} catch (Exception e) {
			alarmTime.setText("");
		}

		// A maximum of 100 matches the 100 threshold that startAnim checks.
		roundProgressBarAlarm = (RoundProgressBarAlarm) inflate.findViewById(R.id.roundProgressBarCainter);
		roundProgressBarAlarm.setMax(100);
		startAnim();

		Uri alarmNoticeUri;

		if (cacheAlarmNoticeItem != null) {
			alarmNoticeUri = getAlarmNoticeUri(cacheAlarmNoticeItem.getAlarmVoiceIndex(),
					cacheAlarmNoticeItem.getAlarmVoiceName());
		} else {
			// 默认使用系统通知
			alarmNoticeUri = getAlarmNoticeUri(-1, "");
		}

		// The previous playback is stopped first so two alarms never sound at once. With no sound,
		// progress jumps to 100, and the first timer tick reads 100 and makes 101, so a small
		// banner closes about 50 ms after it appears.
		if (alarmNoticeUri != null) {
			closeVoiceHandler.removeCallbacks(closeVoiceRunnable);
			audioPlayer.stop();
			audioPlayer.play(this, alarmNoticeUri, showBigView);
			if (showBigView) {
				turnOffRingtone.setVisibility(View.VISIBLE);
			}
		} else {
			roundProgressBarAlarm.setProgress(100);
			turnOffRingtone.setVisibility(View.GONE);
		}
		params.token = inflate.getWindowToken();
		wm.addView(inflate, params);

		// Swipe and tap gestures are wired up only on the small banner.
		if (!showBigView) {
			final LinearLayout frameLayout = (LinearLayout) inflate.findViewById(R.id.frameLayout);

			// Shared by both slide-out directions; the window is removed only after the slide has
			// finished.
			AnimationListener listener = new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					closeSelf();
				}
			};

			final GestureDetector gestureDetector = new GestureDetector(FloatAlarmService.this,
					new MyGestureDetector(new ISwipeActivity() {

						@Override
						public void swipe2Right() {
							Animation animation = AnimationUtils.loadAnimation(FloatAlarmService.this,
									R.anim.slide_out_right);
							animation.setAnimationListener(listener);
							frameLayout.startAnimation(animation);
						}

						@Override
						public void swipe2Left() {
							Animation animation = AnimationUtils.loadAnimation(FloatAlarmService.this,
									R.anim.slide_out_left);
							animation.setAnimationListener(listener);
							frameLayout.startAnimation(animation);
						}

						@Override
						public void click() {

							if (noticID > 0) {
								NotificationManager nm = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
								nm.cancel(noticID);
							}
							// With status 100, noticID 2346 opens AlarmLogActivity for the device,
							// 35555 opens EZMessageActivity2 with the command id, and any other
							// value opens LogInfoMainActivity.
							if (100 == status) {
								if (noticID == 2346) {
									// 查看该摄像头设备的报警历史
									Intent intent = new Intent(FloatAlarmService.this, AlarmLogActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
									intent.putExtra("username",
											AccountUtil.getUser(getApplicationContext()).getNumber());
									intent.putExtra("device", device);
									startActivity(intent);
									closeSelf();
								} else if (noticID == 35555) {
									// 萤石摄像头：查看设备的报警消息
									Intent intent = new Intent(FloatAlarmService.this, EZMessageActivity2.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
									intent.putExtra("com.videogo.EXTRA_DEVICE_ID", baseAlarmCommand.getId());
									startActivity(intent);
									closeSelf();

								} else {
									// 到历史报警中心
									Intent intent = new Intent(FloatAlarmService.this, LogInfoMainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
									intent.putExtra("username",
											AccountUtil.getUser(getApplicationContext()).getNumber());
									startActivity(intent);
									closeSelf();
								}
							} else {
								closeSelf();
							}
						}
					}));
			inflate.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
		}
	}

	/**
	 * index is 1-based into the notification ringtones. For example, with 10 ringtones, index 3
	 * gives getRingtoneUri(2). Index 12 gives the bundled raw sound only if voiceName equals the
	 * anti_theft_alarm string, and null otherwise. Index 0 or below gives the system default
	 * notification sound. Any exception is printed and null is returned.
	 */
	private Uri getAlarmNoticeUri(int index, String voiceName) {
		Uri uri = null;
		if (index > 0) {
			try {
				RingtoneManager manager = new RingtoneManager(this);
				manager.setType(RingtoneManager.TYPE_NOTIFICATION);
				Cursor cursor = manager.getCursor();
				if (index <= cursor.getCount()) {
					uri = manager.getRingtoneUri(index - 1);
				} else {
					if (voiceName.equalsIgnoreCase(getResources().getString(R.string.anti_theft_alarm))) {
						uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.anti_theft_alarm);
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			uri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
		}
		return uri;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops further ticks from touching views after the service is gone.
		if (heartBeatTimer != null) {
			heartBeatTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int alarmCode = 0;
		try {
			// A missing "alarmData" extra leaves baseAlarmCommand null. The NullPointerException
			// from getAlarmCode is caught, and the null check below then stops the service.
			baseAlarmCommand = (BaseAlarmCommand) intent.getSerializableExtra("alarmData");
			alarmCode = baseAlarmCommand.getAlarmCode();
			status = intent.getIntExtra("status", -1);
			// 提取设备
			device = (WsnCameraBean) intent.getSerializableExtra("device");
			// 避免同一个对象被处理两次
			String md5 = MD5Util.getMD5EncryptedString(baseAlarmCommand.getContent() + "_" + alarmCode);
			// A repeat of the alarm on screen returns at once, without a new notice or window.
			if (md5.equals(cacheBaseAlarmCommand)) {
				return START_NOT_STICKY;
			}
			cacheBaseAlarmCommand = md5;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (baseAlarmCommand == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		String title = baseAlarmCommand.getTitle() != null ? baseAlarmCommand.getTitle() : "家居报警通知";
		try {
			noticID = intent.getIntExtra("noticID", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any other noticID, including the default 0, is posted through the common helper under id
		// 34245.
		if (noticID == 2346) {
			TabNoticeUtil.sendNoticeHslCamera(this, title, baseAlarmCommand.getContent(), noticID, baseAlarmCommand,
					device, status);
		} else if (noticID == 35555) {
			TabNoticeUtil.sendNoticeEZCamera(this, title, baseAlarmCommand.getContent(), noticID, baseAlarmCommand);
		} else if (noticID == 34245) {
			TabNoticeUtil.sendNoticeSmartHomeCommon(this, title, baseAlarmCommand.getContent(), noticID,
					baseAlarmCommand);
		} else {
			TabNoticeUtil.sendNoticeSmartHomeCommon(this, title, baseAlarmCommand.getContent(), 34245,
					baseAlarmCommand);
		}
		wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		MinaHelper helper = SmartHomeApp.getInstanceHelper();

		// Re-reads the code in case the try block failed after baseAlarmCommand was set.
		if (alarmCode == 0) {
			alarmCode = baseAlarmCommand.getAlarmCode();
		}
		// Settings for ALARM_CAMERA_EZ are looked up under ALARM_CAMERA, so both codes share one
		// settings entry.
		cacheAlarmNoticeItem = helper.getCacheAlarmNoticeItem(
				alarmCode == AlarmCodeEnum.ALARM_CAMERA_EZ.getCode() ? AlarmCodeEnum.ALARM_CAMERA.getCode() : alarmCode);
		if (cacheAlarmNoticeItem != null) {
			showBigView = cacheAlarmNoticeItem.isTurnOnNoticeBounced();
		}
		// Without overlay permission no window is shown, but the notice above has already been
		// posted.
		if (SettingsCompat.canDrawOverlays(FloatAlarmService.this)) {
			try {
				createFloatView();
			} catch (Exception e) {
				e.printStackTrace();
				stopVoice();
				stopSelf();
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * Each tick adds 1 after a 50 ms delay, repeating every spaceTime * 10 ms. The small view
	 * takes 50 ms per tick, about 5 s to reach 100; the big view takes 600 ms per tick, about 60
	 * s.
	 */
	private void startAnim() {
		if (heartBeatTimer != null) {
			heartBeatTimer.cancel();
		}
		roundProgressBarAlarm.setProgress(0);
		heartBeatTimer = new Timer();
		TimerTask heartBeatTask = new TimerTask() {
			@Override
			public void run() {
				// Ticks run on the Timer thread, so the view update is posted to the Handler,
				// which was created with the service on its main thread.
				closeVoiceHandler.post(new Runnable() {
					@Override
					public void run() {
						int progress = roundProgressBarAlarm.getProgress();
						progress = progress + 1;
						roundProgressBarAlarm.setProgress(progress);
						if (progress >= 100) {
							if (!showBigView) {
								closeSelf();
							} else {
								stopVoice();
							}
							// Resolves to the enclosing TimerTask, so no further ticks run once
							// 100 is reached.
							cancel();
						}
					}
				});

			}
		};
		int spaceTime = 5;
		if (showBigView) {
			spaceTime = 60;
		}
		heartBeatTimer.schedule(heartBeatTask, 50, spaceTime * 10);
	}

	/**
	 * Setting progress to 100 makes the next timer tick end the task. Any exception is swallowed,
	 * so the method can be called while views or the player are half torn down.
	 */
	private void stopVoice() {
		try {
			if (roundProgressBarAlarm != null)
				roundProgressBarAlarm.setProgress(100);
			if (closeVoiceHandler != null) {
				closeVoiceHandler.removeCallbacks(closeVoiceRunnable);
			}
			if (audioPlayer != null) {
				audioPlayer.stop();
				audioPlayer.release();
			}
			if (turnOffRingtone != null) {
				turnOffRingtone.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
}
