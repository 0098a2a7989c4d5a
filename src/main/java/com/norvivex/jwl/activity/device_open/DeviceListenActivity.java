/*
 * Runs a live call screen for one device: it opens a UDP stream that feeds video frames into the
 * video view and audio into a shared play queue, and sends device commands over HTTP (unlock,
 * teardown, camera mode, volume, redirect to another user). Unlocking goes through a confirm
 * dialog, or through fingerprint or password dialogs when the stored is_open preference is set.
 * All of these paths end in setOpenDevice. setOpenDevice also starts a countdown thread that posts
 * to a UI-thread handler. The flags isClose and isAppLink are shared by the HTTP callbacks, that
 * thread and finish(), which decide how the call is torn down.
 */
package com.norvivex.jwl.activity.device_open;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.Response;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseSettingBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseUserListBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;
import com.bribevex.android.jwlandroidlib.use.UdpManager;
import com.bribevex.android.jwlandroidlib.use.UiUdpDataCallback;
import com.bribevex.android.jwlandroidlib.view.AudioPlay;
import com.bribevex.android.jwlandroidlib.view.JwlVideoView;
import com.bribevex.android.jwlandroidlib.view.MyAudioRecord;
import com.jwlkj.idc.jni.JwlJni;
import com.norvivex.jwl.bean.CallInfo;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.call_back.FinalCallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.DialogUtils;
import com.norvivex.jwl.utils.FileUtil;
import com.norvivex.jwl.utils.FinalHttpUtil;
import com.norvivex.jwl.utils.FingerPrintUtil;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.LockNotifiUtils;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.view.FingerDialog;
import com.norvivex.jwl.view.PasswordDialog;
import com.norvivex.jwl.view.SetPassDialog;
import com.norvivex.jwl.view.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * View fields stay package-visible because the binder writes them directly; they are null until
 * binding runs and again after unbind.
 */
public class DeviceListenActivity extends OpenBaseActivity {
	JwlVideoView video_view;
	ImageView video_set;
	ImageView video_record;
	ImageView video_zhuanjie;
	ImageView video_voice;
	ImageView device_close;
	ImageView device_open;
	ImageView huatong;
	RelativeLayout video_relarive;
	VerticalSeekBar video_seek;
	TextView device_open_text;
    LinearLayout listener_layout;
    private UiUdpDataCallback callback;
	private CallInfo info;
	private MyAudioRecord record;
	private AudioPlay play;
	/**
	 * Becomes true only when the UDP channel reports command 200. Until then the settings button
	 * is ignored.
	 */
	private boolean isPlay=false;
	/**
	 * Flipped only inside the camera-mode request's success callback, so a failed request leaves
	 * the toggle and its icon unchanged.
	 */
	private int fillLight=0;//0 补光灯关闭
	private int audioRecord=0;//0 录音关闭
	/**
	 * Acts as a gate: while it is nonzero, volume-bar moves are not sent to the device.
	 */
	private int audio=0;//判断设置音量和接收服务器音量
	/**
	 * Stays true while the countdown thread should keep ticking. Clearing it makes the thread post
	 * WAITING_FINISH on its next pass.
	 */
	private boolean isAppLink = true;
	private long exitTime=0;
	/**
	 * Set by each path that has already closed the UDP channel before calling finish(), so
	 * finish() does not send TEARDOWN or close the channel again.
	 */
	private boolean isClose=false;
	/**
	 * Static, so other classes can read it: true from onCreate until finish().
	 */
	public static boolean isAlive;
	private boolean is_open=false;
	private  FingerDialog dialog;
	private PasswordDialog passwordDialog;
	private SetPassDialog setPassDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the base onCreate returns to nothing else here; finish() is the only place
		// that clears it.
		isAlive = true;
	}
	@Override
	public int getLayout() {
		return R.layout.jwl_activity_device_listen;
	}

	@Override
	public void initView() {
		// The call details come from the "info" serializable extra. Without them the screen cannot
		// address the device, so it toasts and finishes at once.
		info = (CallInfo) getIntent().getExtras().getSerializable("info");
		if(info==null){
			MyToast.setToast(context, "获取信息失败!");
			this.finish();
			return;
		}
		if(!info.isDeviceManager())
			video_relarive.setVisibility(View.GONE);
		// Read once here; it decides whether the unlock button goes through fingerprint or
		// password checks or through a plain confirm dialog.
		is_open=prfs.getBoolean("is_open",false);
		video_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each user move sends "SETVOLUME:" plus the progress, e.g. "SETVOLUME:7";
				// programmatic progress set while audio is nonzero sends nothing.
				if (audio == 0) {
					setAudio("SETVOLUME:" + progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Any exception while starting the stream is only logged, so the screen stays open without
		// video.
		try {
			showVideo();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 播放
	 */
	private void showVideo() {
		// The loading dialog stays up until the channel reports command 200. No other command
		// cancels it.
		final Dialog dialog = DialogUtils.getDialog(context);
		DialogUtils.showDialog(dialog);
		callback = new UiUdpDataCallback() {
			@Override
			public void commandData(int command) {
				// On 200 it opens the H.264 decoder at 640x480, starts the view's playback, then
				// creates and starts the audio player and recorder. record stays null until this
				// runs, which the microphone toggle checks.
				if(command== 200){
					isPlay = true;
					JwlJni.openH264(640,480);
					video_view.play();
					play = new AudioPlay();
					record = new MyAudioRecord(new MyAudioRecord.OpenRecordInter() {
						@Override
						public void recorderFail() {

						}
					});
					play.start();
					record.start();
					DialogUtils.cancleDialog(dialog);
				}
			}
			@Override
			public void videoData(byte[] videoData) {
				if(null != videoData && null != video_view)
					video_view.addData(videoData);
			}
			@Override
			public void audioData(byte[] voiceData) {
				// Incoming voice packets go onto AudioPlay's static list, which the player started
				// on command 200 consumes.
				if(null != voiceData)
					AudioPlay.list.add(voiceData);
			}
		};
		// The callback must be built before this call because the manager delivers commands,
		// frames and audio through it.
		UdpManager.getinstance().start(context,info.getSerial(),userId,info.getIncallId(),info.getServerIp(),callback);
		// Snapshots are only taken when external storage is available. They are taken on a timer,
		// whether or not playback has started.
		if (FileUtil.checkSDCard()) {
			// Three snapshots, one second apart.
			saveImage(
					FileUtil.createDirectory(FileUtil.getSDCardPath(),"xioaba/photo").getAbsolutePath(),
					video_view,3,1);
		}
	}


	public void onClick(View view) {
		// All clickable views share this handler and are told apart by their resource id.
		switch (view.getId()) {
		case R.id.video_set:
			if(!isPlay)
				return;
			// Opens the settings screen for this call, passing incallId and deviceId as string
			// extras.
			ActivityIntent.intentString2(context, SetActivity.class,"incallId",info.getIncallId(),"deviceId",info.getDeviceId());
			break;
		case R.id.video_record:
			// Sends the opposite of the current state, e.g. with fillLight 0 it sends
			// "SETCAMERAMODE:1" with model 0, and on success fillLight becomes 1.
			if(fillLight == 0){
				fillLight("SETCAMERAMODE:"+1,0);
			}else{
				fillLight("SETCAMERAMODE:"+0,1);
			}
			break;
		case R.id.video_zhuanjie:
			getUserList();
			break;
		case R.id.video_voice:
			// A bar in INVISIBLE state matches neither branch. From GONE the bar is shown only
			// after the device setting arrives.
			if(video_seek.getVisibility() == View.VISIBLE){
				video_seek.setVisibility(View.GONE);
			}else if(video_seek.getVisibility() == View.GONE){
				getDeviceSetting();
			}
			break;
		case R.id.device_close:
			closeDevice();
			break;
		case R.id.device_open:
			try {
				// Both branches send the same "JWLKJTag:1" command; only the checks before sending
				// differ.
				if (is_open) {
					callFingerPrint("JWLKJTag:1");
				} else {
					openDevice("JWLKJTag:1");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.huatong:
			// Before command 200 no recorder exists, so the tap is ignored.
			if (record == null)
				return;
			// audioRecord tracks whether the recorder is sending (1) or muted (0); the icon is
			// swapped to match.
			if (audioRecord == 0) {
				record.setAudioBoo(true);
				huatong.setImageBitmap(
						BitmapFactory.decodeResource(getResources(), R.mipmap.huatong_on));
				audioRecord=1;
			} else {
				record.setAudioBoo(false);
				huatong.setImageBitmap(
						BitmapFactory.decodeResource(getResources(), R.mipmap.huatong_off));
				audioRecord=0;
			}
			break;
		case R.id.listener_layout:
			// A tap on the surrounding layout only hides the volume bar and never shows it.
			if (video_seek.getVisibility() == View.VISIBLE) {
				video_seek.setVisibility(View.GONE);
			}
			break;
		default:break;
		}
	}

	/**
	 * 开门
	 */
    private void openDevice(final String set) {
        // The unlock command is sent only from the positive button; cancelling just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("开锁");
        builder.setMessage("您是否确定打开锁?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                setOpenDevice(set);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {  //关闭dialog
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void setOpenDevice(String set) {
		// The countdown starts before the request is made, so the on-screen count runs while the
		// request is pending.
		new OpenDeviceThread().start();
		try {
			// The final argument is the command string, e.g. "JWLKJTag:1".
			JWLHttpUtil.setting(context, this, "OpenDevice", new CallBack<String>() {
				@Override
				public void callSuccess(String
							data) {
					// Clearing isAppLink stops the countdown thread, and setting isClose keeps
					// finish() from sending TEARDOWN after a successful unlock.
					isAppLink = false;
					isClose=true;
					UdpManager.getinstance().close();
					finish();
				}
			}, userId, token, info.getIncallId(), info.getDeviceId(), set);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 调用联动
	 */
	private void appLinkage() {
		List<String> params = new ArrayList<>();
		params.add("homeCreator=" + SmartHomeApp.getInstanceHelper().getCreator());
		params.add("username=" + AccountUtil.getUser(context).getName());
		params.add("linkageStatus="+1);
		params.add("longAddr="+info.getDeviceId());
		String url = SmartHomeConstant.getNorviVexAppLinkage();
		FinalHttpUtil.get(context, params, url, new FinalCallBack() {
			@Override
			public void success(String data) {
				MyToast.setToast(context,data);
			}

			@Override
			public void failure(String error) {
				MyToast.setToast(context,error);
			}

			@Override
			public void doSomeThing() {
				isAppLink = false;
				isClose=true;
				UdpManager.getinstance().close();
				finish();
			}
		});
	}
	
	/********************此模块为补光灯开启或关闭***********************/
	private void fillLight(String set, final int model) {
		try {
			JWLHttpUtil.setting(context, this, "fillLight", new CallBack<String>() {
				@Override
				public void callSuccess(String
						data) {
					// model carries the state the request was sent from: 0 means the light was off
					// and is now on, anything else means it is now off.
					if(model==0){
						fillLight=1;
						video_record.setImageBitmap(
								BitmapFactory.decodeResource(getResources(), R.mipmap.record_open));
					}else{
						fillLight=0;
						video_record.setImageBitmap(
								BitmapFactory.decodeResource(getResources(), R.mipmap.record_close));
					}
				}
			}, userId, token, info.getIncallId(), info.getDeviceId(), set);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/********************此模块为转移用户***********************/
	private void incallRedirectUser(String receivedId) {
		try {
			// Hands the call to the user whose id is receivedId. On success this screen closes its
			// channel and finishes.
			JWLHttpUtil.incallRedirectUser(context, this, "incallRedirectUser", new CallBack<String>() {
				@Override
				public void callSuccess(String
												data) {
					MyToast.setToast(context,data);
					isClose=true;
					UdpManager.getinstance().close();
					finish();
				}
			}, userId, token, info.getIncallId(), receivedId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/********************此模块为设置音量大小***********************/
	private void setAudio(String set) {
		try {
			JWLHttpUtil.setting(context, this, "setAudio", new CallBack<String>() {
				@Override
				public void callSuccess(String data) {
					// A successful volume change hides the bar again.
					video_seek.setVisibility(View.GONE);
				}
			}, userId, token, info.getIncallId(), info.getDeviceId(), set);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/********************此模块为获取当前接听情况人员列表,方便转接***********************/
	private void getUserList(){
		JWLHttpUtil.getDeviceUserList(context, this, "getDeviceUserList", new CallBack<List<ResponseUserListBean.Data.DeviceUsers>>() {
			@Override
			public void callSuccess(List<ResponseUserListBean.Data.DeviceUsers> users) {
				List<ResponseUserListBean.Data.DeviceUsers> mUsers = new ArrayList<>();
				// Users whose status is 0 are dropped; only the rest can take a redirected call.
				for(int i=0;i<users.size();i++){
					if(users.get(i).getDeviceUserStatus()!=0){
						mUsers.add(users.get(i));
					}
				}
				// An empty filtered list ends with a toast and no dialog; showDialog may still
				// find nobody after removing the current account.
				if(mUsers.size()!=0){
					showDialog(mUsers);
				}else{
					MyToast.setToast(context,"无可转接人员");
				}
			}
		},userId,token,info.getDeviceId());
	}
	/**
	 * Drops the current account, by plain username or by the prefixed name, and strips the prefix
	 * for display. For example, a name like "xiaobazhinengabc" is shown as "abc". nameList and
	 * otherUsers stay parallel, so the clicked index picks the matching user.
	 */
	private void showDialog(List<ResponseUserListBean.Data.DeviceUsers> users){
		final List<String> nameList = new ArrayList<>();
		final List<ResponseUserListBean.Data.DeviceUsers> otherUsers = new ArrayList<>();
		User u=AccountUtil.getUser(context);
		String username = u.getUserName();
		String name = u.getName();
		for(int i=0;i<users.size();i++){
			String s = users.get(i).getUser().getName();
			if(!username.equals(s) && !s.equals("xiaobazhineng"+name) ){
				if(s.contains("xiaobazhineng")){
					s = s.replace("xiaobazhineng","");
				}
				nameList.add(s);
				otherUsers.add(users.get(i));
			}
		}
		if(otherUsers.size()!=0){
			final ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,nameList);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("用户列表");
			// Picking a row sends the redirect at once, with no confirmation. Row 0 is
			// pre-checked, but only a click triggers the redirect.
			builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						incallRedirectUser(otherUsers.get(which).getUser().getId());
					}catch (Exception e){
						e.printStackTrace();
					}
					dialog.cancel();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
		}else{
			MyToast.setToast(context,"无转接人员!");
		}
	}
	/********************此模块为关门***********************/
	private void closeDevice(String set) {
		try {
			// Goes straight to HttpManager rather than JWLHttpUtil, so this activity's error()
			// toast is not used for this request.
			HttpManager.getInstance(context).setting(userId, token, info.getIncallId(), info.getDeviceId(), set, new HttpDataCallBack<Response>() {
				@Override
				public void httpDateCallback(Response data) {
					// Only code 200 closes the screen; other codes, and the empty exception
					// callback, leave the call running.
					if(data.getCode()==200){
						isClose=true;
						UdpManager.getinstance().close();
						finish();
					}
				}
				@Override
				public void complet() {
				}
				@Override
				public void httpException(ExceptionHandle.ResponeThrowable e) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getDeviceSetting(){
		try {
			JWLHttpUtil.getDeviceSetting(context, this, "getDeviceSetting", new CallBack<ResponseSettingBean.Data.ResponseSetting>() {
				@Override
				public void callSuccess(ResponseSettingBean.Data.ResponseSetting setInfo) {
					// The bar is shown before the progress is set, so the user sees the value the
					// device reports.
					video_seek.setVisibility(View.VISIBLE);
					// audio holds the device value while setProgress runs, so the seek listener,
					// if called for this change, does not send it back; it is reset to 0 so later
					// user moves are sent.
					audio=setInfo.getAudio();
					video_seek.setProgress(audio);
					audio=0;
				}
			},userId,token,info.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode,
			KeyEvent event) {
		// Back needs two presses within 2000 ms: e.g. a press at 10000 ms stores exitTime, and a
		// second at 11500 ms (gap 1500) sends TEARDOWN. The back key is never passed to super, and
		// the method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000)
				exitTime = System.currentTimeMillis();
			else
				closeDevice();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * 关门
	 */
	private void closeDevice() {
		// Builds "TEARDOWN:1", the one close command this screen sends.
		String set = "TEARDOWN:" + 1;
		closeDevice(set);
	}

	/** 此Model为保存照片 */
	private void saveImage(final String path,
			final JwlVideoView vv, final int count, final int time) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each pass sleeps time seconds and then saves one file; with count 3 and time 1
				// the files are path/<incallId>_0.jpg to _2.jpg, about 1, 2 and 3 seconds after
				// the start.
				for (int i = 0; i < count; i++) {
					try {
						Thread.sleep(time * 1000);
						String imagePath = path + "/" + info.getIncallId()
								+ "_" + i + ".jpg";
						vv.saveImage(imagePath);
						continue;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Created on the UI thread during construction, so it runs messages posted by the countdown
	 * thread on that thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WAITING_SETTING:
				// Shows the remaining count, e.g. arg1 6 is shown as "6(S)".
				String time = msg.arg1 + "";
				device_open_text.setText(time+"(S)");
				break;
			case WAITING_FINISH:
				// Marks the close as done before finish() so no TEARDOWN is sent.
				isClose=true;
				UdpManager.getinstance().close();
				finish();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Compile-time constants, which is why the switch above can use them although they are
	 * declared after it.
	 */
	private static final int WAITING_FINISH = 2;
	private static final int WAITING_SETTING = 1;

	/**
	 * TEARDOWN is sent only if no close path has run and LockNotifiUtils.isOpen is false. Its
	 * success calls finish() again with isClose set, so it is not sent twice. Without a close path
	 * the UDP channel is closed here, which also ends the audio player and recorder. The 500 ms sleep
	 * blocks the calling thread. Clearing isAppLink makes a running countdown post WAITING_FINISH.
	 */
	@Override
	public void finish() {
		super.finish();
		try {
		if(!isClose){
		    if(!LockNotifiUtils.isOpen)
                closeDevice();
		    UdpManager.getinstance().close();
		}
		Thread.sleep(500);
		isAlive = false;
		isAppLink = false;
		// Each dialog is dismissed if shown and then nulled, so a later unlock attempt builds
		// fresh dialogs.
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = null;
		}
		if(passwordDialog != null){
			if(passwordDialog.isShowing()){
				passwordDialog.dismiss();
			}
			passwordDialog = null;
		}
		if(setPassDialog != null){
			if(setPassDialog.isShowing()){
				setPassDialog.dismiss();
			}
			setPassDialog = null;
		}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Inner class, so it reads isAppLink and posts through this activity's handler.
	 */
	class OpenDeviceThread extends Thread {
		/**
		 * Decremented before each post, so the first value shown is 6.
		 */
		int time = 7;

		@Override
		public void run() {
			super.run();
			// With no stop it posts the values 6 down to -30 (37 ticks, about 37 seconds) and then
			// ends without posting WAITING_FINISH.
			while (time > -30) {
				time--;
				try {
					// isAppLink is checked once per tick, so a stop is noticed within about one
					// second.
					if (isAppLink) {
						Message msg = new Message();
						msg.arg1 = time;
						msg.what = WAITING_SETTING;
						handler.sendMessage(msg);
						Thread.sleep(1000);
					} else {
						handler.sendEmptyMessage(WAITING_FINISH);
						return;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public String getToolBarTitleText() {
		return "";
	}

	@Override
	public void complete(String method) {

	}

	@Override
	public void successNotData(String method) {

	}

	@Override
	public void error(String msg, String method) {
			// Request errors reported through this activity are shown as a toast; the other
			// callbacks do nothing.
			MyToast.setToast(context,msg);
	}

	@Override
	public void exception(ExceptionHandle.ResponeThrowable e) {

	}

	/**
	 * 指纹调用
	 */
	private void callFingerPrint(final String set){
		// An empty stored password means none has been set yet, so each fallback below opens the
		// set-password dialog instead of the password prompt.
		final String pass=prfs.getString("open_pass","");
		FingerPrintUtil.getInstance(context).callFingerPrint(new FingerPrintUtil.OnCallBackListenr() {
			@Override
			public void onSupportFailed() {
				MyToast.setToast(context,"当前设备不支持指纹解锁!");
				// The three cases where fingerprint cannot be used fall back to a password, chosen
				// the same way in each.
				if(TextUtils.isEmpty(pass)){
					showSetPassDialog(set);
				}else{
					showPassDialog(set);
				}
			}

			@Override
			public void onInsecurity() {
				MyToast.setToast(context,"当前设备未处于安全保护中");
				if(TextUtils.isEmpty(pass)){
					showSetPassDialog(set);
				}else{
					showPassDialog(set);
				}
			}

			@Override
			public void onEnrollFailed() {
				MyToast.setToast(context,"当前设备无指纹,请到设置中设置指纹");
				if(TextUtils.isEmpty(pass)){
					showSetPassDialog(set);
				}else{
					showPassDialog(set);
				}
			}

			@Override
			public void onAuthenticationStart() {
				// The fingerprint dialog is built once and reused; its password button gives the
				// same fallback as the cases above.
				if(dialog == null){
					dialog = new FingerDialog(context, new FingerDialog.OnPassListener() {
						@Override
						public void setPass() {
							if(TextUtils.isEmpty(pass)){
								showSetPassDialog(set);
							}else{
								showPassDialog(set);
							}
						}
					});
				}
				if(!dialog.isShowing()){
					dialog.show();
				}
			}

			@Override
			public void onAuthenticationError(int errMsgId, CharSequence errString) {
				MyToast.setToast(context,errString.toString());
			}

			@Override
			public void onAuthenticationFailed() {
				MyToast.setToast(context,"验证失败!");
			}

			@Override
			public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
				MyToast.setToast(context,helpString.toString());
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
				// A successful match closes the prompt if it is showing and sends the unlock
				// command.
				if(dialog != null){
					if(dialog.isShowing()){
						dialog.cancel();
					}
				}
				MyToast.setToast(context,"验证成功!");
				setOpenDevice(set);
			}
		});
	}

	private void showPassDialog(final String set){
		// The dialog is built once, so its listener keeps the set value passed on first use.
		if(passwordDialog == null){
			passwordDialog = new PasswordDialog(context, new PasswordDialog.OnPenListener() {
				@Override
				public void openDevice() {
					setOpenDevice(set);
				}
			});
		}
		if(!passwordDialog.isShowing()){
			passwordDialog.show();
			// Cleared after show so the password field in the dialog window can bring up the soft
			// keyboard.
			passwordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
	}

	/**
	 * 密码弹窗
	 */
	private void showSetPassDialog(final String set){
		// Built once like the password dialog. A successful password setup sends the unlock
		// command through the same path.
		if(setPassDialog == null){
			setPassDialog = new SetPassDialog(context, new SetPassDialog.OnSetSuccessListener() {
				@Override
				public void opneDevice() {
					setOpenDevice(set);
				}
			});
		}
		if(!setPassDialog.isShowing()){
			setPassDialog.show();
			setPassDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
	}
}
