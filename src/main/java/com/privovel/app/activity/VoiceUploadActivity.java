/*
 * Records a voice clip while the user holds a finger on the record area, then uploads it and
 * returns the resulting URL to the caller. A touch down inside layRecord starts RecorderHandler
 * and a one-second Timer, whose messages reach the main handler, which counts seconds into
 * nowLenght. Lifting the finger, passing 60 seconds or destroying the screen all end in Loosen,
 * which stops recording and decides whether the clip is long enough to keep. Saving runs
 * upLoadRecord on a worker thread with its own Looper and retries once before reporting failure
 * through setResult. The flag, voiceName and nowLenght fields are shared by all these paths.
 */
package com.privovel.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.handler.PostHandler;
import com.privovel.app.handler.RecorderHandler;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.FilePostUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.UuidUtil;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;

public class VoiceUploadActivity extends BasicFinalActivity implements View.OnClickListener{

	/**
	 * Message code that the upload handler treats as a failed attempt, the same way as FilePostUtil.UPDATE_ERROR.
	 */
	private final static int UPLOAD_FAILE=125486;
	
	/**
	 * Generated once per activity instance; it names the recorder file used by start, by the
	 * cancel button's delete and by the upload, and it is returned as voice_name.
	 */
	private String voiceName=UuidUtil.getUUID();
	private Button cancelBtn,confirmBtn;
	private LinearLayout layDialog;//对话框
	private LinearLayout layRecord,layTop,layTip;
	
	/**
	 * Milliseconds between the amplitude samples taken by mPollTask.
	 */
	private static final int POLL_INTERVAL = 300;
	
	private Button btnCannel,btnAction;
	private TextView tvTip,tvTitle,confirm_title;
	
	private ImageView imgHintAnim;
	/**
	 * Message code the timer task sends each second; only this code makes the handler advance
	 * nowLenght.
	 */
	final int TIMER_TASK=10324;
	/**
	 * 1 means idle and 2 means recording; onTouchEvent only starts on 1 and only calls Loosen on
	 * 2, so a second release cannot stop the recorder twice.
	 */
	private int flag=1;	
	private TextView tvVoiceLenght;
	private Handler handler;
	
	/**
	 * Ends a recording by returning to idle, stopping the recorder and amplitude polling, and
	 * cancelling the second counter. The counter ticks once as soon as the timer starts, so
	 * releasing after 2.5 s leaves nowLenght at 3 (ticks at 0, 1 and 2 s) and the clip is
	 * discarded. A value of 4 or more keeps the clip and gives btnAction the label that onClick
	 * checks before uploading.
	 */
	private void Loosen()
	{
		flag=1;
		stop();
		tvTip.setText("按住开始录音");
         imgHintAnim.setImageResource(R.drawable.amp1);
		
		//关闭timer的计时任务
		if(timer!=null)
		{
			timer.cancel();
			timer=null;
		}
		
		if(nowLenght<4){
			DialogView.toastShow(getApplicationContext(), "录音长度不得小于3''");
			nowLenght=0;
			tvVoiceLenght.setText("0''");
			btnAction.setVisibility(View.GONE);
		}else{
			btnAction.setText("保存");				
		}
	}
	
	/**
	 * Samples the recorder amplitude, updates the level image and posts itself again, so it runs
	 * every POLL_INTERVAL ms until stop removes it from the handler.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
				double ratio = RecorderHandler.getInstance(VoiceUploadActivity.this).getAmplitude();
				updateDisplay(ratio);
				handler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_voice_upload);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setFinishOnTouchOutside(false);
		//检查权限
		boolean permission_write_sd =ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		boolean permission_audio =ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)  != PackageManager.PERMISSION_GRANTED;
		if(permission_write_sd || permission_audio){
			PermissionGen.with(this).addRequestCode(100).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO).request();
		}
		
		nowLenght=0;
		initView();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		// Hands the result to PermissionGen so it can call the method annotated for request code
		// 100.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
	
	@PermissionFail(requestCode = 100)
	public void doFailSomething(){
		DialogView.toastShow(this, "无法获取录音权限.页面退出");
		finish();
	}
	
	
	private void initView(){
		confirm_title = (TextView)findViewById(R.id.confirm_title);
		cancelBtn = (Button)findViewById(R.id.cancelBtn);
		confirmBtn = (Button)findViewById(R.id.confirmBtn);
		
		
		layDialog = (LinearLayout) findViewById(R.id.layDialog);
		layTip = (LinearLayout) findViewById(R.id.layTip);
		layTop = (LinearLayout) findViewById(R.id.layTop);
		tvTip = (TextView) findViewById(R.id.tvTip);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		
		// The header bars take the user's menu colour.
		User user = AccountUtil.getUser(getActivity());
		layTop.setBackgroundColor(user.getMenuColorBG());
		confirm_title.setBackgroundColor(user.getMenuColorBG());
		
		layRecord = (LinearLayout) findViewById(R.id.layRecord);
		
		// The caller may pass a title; without one the layout's own text stays.
		String title=getIntent().getStringExtra("title");
		if(title!=null)
		{
			tvTitle.setText(title);
		}
		
		tvVoiceLenght = (TextView) findViewById(R.id.tvVoiceLenght);
		btnCannel = (Button) findViewById(R.id.btnCannel);
		btnAction = (Button) findViewById(R.id.btnAction);
		
		imgHintAnim = (ImageView) findViewById(R.id.imgHintAnim);
		
		tvVoiceLenght.setText("0''");
		btnCannel.setOnClickListener(this);
		btnAction.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// This handler is created on the main thread, so messages sent from the Timer thread are
		// handled here and may touch views. Each TIMER_TASK adds one second, and the tick that
		// would show 61 ends the recording instead, so the display never goes past 60''.
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==TIMER_TASK)
				{
					nowLenght++;
					if(nowLenght>60)
					{
						Loosen();
						DialogView.toastShow(getApplicationContext(), "录音长度最多60秒！");
						return;
					}
					tvVoiceLenght.setText(nowLenght+"''");
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCannel:
			try {
				stop();
			} catch (Exception e) {			
			}			
			
			// Discard path: the recorder is stopped with any exception ignored, the file at the
			// path derived from voiceName is removed, and the screen closes without a result.
			File f=new File(FilePathUtils.getRecorderFilePath(voiceName,VoiceUploadActivity.this));
			if(f.exists())
			{
				f.delete();
			}
			
			finish();
			break;
		case R.id.btnAction:
			// Acts only after Loosen has set the save label; while recording, the button shows a
			// different text and taps do nothing.
			if(btnAction.getText().toString().equals("保存"))
			{
				DialogView.loadingShow(VoiceUploadActivity.this, "正在上传录音...");
				// The upload starts 400 ms after the loading dialog is shown; isFirst true allows
				// one retry.
				new Handler().postDelayed(new Runnable(){
				    public void run() {
						//execute the task					
						upLoadRecord(true);
					}
				}, 400);
			}
			break;
		
		// Hides layTip and shows layDialog again without touching the recording.
		case R.id.cancelBtn:{
			layTip.setVisibility(View.GONE);
			layDialog.setVisibility(View.VISIBLE);
			break;
		}
			
		// Drops the current clip; a length of zero makes the next touch down start a new recording
		// instead of showing layTip.
		case R.id.confirmBtn:{
			nowLenght=0;
			tvVoiceLenght.setText("0''");
			btnAction.setVisibility(View.GONE);
			
			File file=new File(voiceName);
			if(file.exists()){
				file.delete();
			}
			layTip.setVisibility(View.GONE);
			layDialog.setVisibility(View.VISIBLE);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// layRecord's window position plus the size cached in onWindowFocusChanged form the hit
		// box; until the window first gains focus the size is 0 and the box has no area.
		int[] location = new int[2];
		layRecord.getLocationInWindow(location); //获取在当前窗口内的绝对坐标 
	 	int x = location[0];
	 	int y = location[1];
	 	
	 	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	 		if(flag==1){
	 			if (event.getY() >= y && event.getY() 
				        <= y + layRecordHeight && event.getX() >= x && event.getX()<=x+layRecordWidth) {
					// A clip is already held, so the layTip prompt appears instead of recording
					// over it.
					if(nowLenght!=0)
					{
						layDialog.setVisibility(View.GONE);
						layTip.setVisibility(View.VISIBLE);
						return super.onTouchEvent(event);
					}
					flag=2;
					tvTip.setText("松开结束录音");
					btnAction.setText("正在录音...");
					btnAction.setVisibility(View.VISIBLE);
					
					// The recorder starts, then the counter is zeroed and the one-second timer is
					// scheduled with no delay, so the first tick comes at once.
					start(voiceName);
					nowLenght=0;
					tvVoiceLenght.setText(nowLenght+"''");
					timer=new Timer();
					// Any earlier task is cancelled so that only one counter feeds the handler.
					if(task!=null)
					{
						task.cancel();						
					}
					task=new TimerTask(){
						public void run() {
							handler.sendEmptyMessage(TIMER_TASK);
						}
					};
					//启动timer
					timer.schedule(task, 0, 1000);
				}			
	 		}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			
			// ACTION_CANCEL is handled like a release, so an interrupted gesture still stops the
			// recorder.
			if(flag==2)
			{
				Loosen();
			}

		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Set from layRecord in onWindowFocusChanged.
	 */
	int layRecordWidth,layRecordHeight;
	/**
	 * Whole seconds counted by the timer handler; read by Loosen, the touch handler and setResult.
	 */
	int nowLenght=0;
	Timer timer;
	TimerTask task;
	@Override
	protected void onDestroy() {
		// A recording still running when the screen closes ends as if the finger were released.
		if(flag==2)
		{
			Loosen();
		}
		super.onDestroy();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus)
		{
			// The sizes are read here because layRecord has been laid out once the window has
			// focus.
			layRecordWidth=layRecord.getWidth();
			layRecordHeight=layRecord.getHeight();
		}
	}
	
	/**
	 * Called from the upload handler. It always hides the loading dialog, then either shows a
	 * failure toast and stays open, or returns url, voice_name, voice_length and the caller's
	 * callback extra with RESULT_OK and finishes.
	 */
	private void setResult(String url,boolean success){
			DialogView.loadingHide();
			if(!success){
				DialogView.toastShow(getApplicationContext(), "上传失败,请重新上传");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.putExtra("voice_name", voiceName);
			intent.putExtra("voice_length", nowLenght);
			intent.putExtra("callback", getIntent().getStringExtra("callback"));
			setResult(RESULT_OK,intent);
			finish();
	}
	
	 /**
	  * Starts recording into the named file and begins amplitude polling; stop undoes both.
	  */
	 private void start(String name) {
		 RecorderHandler.getInstance(this).startRecorder(name);
		 handler.postDelayed(mPollTask, POLL_INTERVAL);
	 }

	 /**
	  * Polling is removed before the recorder stops so that mPollTask takes no sample afterwards;
	  * the level image is reset.
	  */
	 private void stop() {
		 handler.removeCallbacks(mPollTask);
		 RecorderHandler.getInstance(this).stopRecorder();
		 imgHintAnim.setImageResource(R.drawable.amp1);
	 }
	 
	 /**
	  * Truncates the amplitude to int and maps it to seven images in steps of two: 5.7 becomes 5
	  * and shows amp3, and any value outside 0 to 11 shows amp7.
	  */
	 private void updateDisplay(double signalEMA) {
		 switch ((int) signalEMA) {
			case 0:
			case 1:
				imgHintAnim.setImageResource(R.drawable.amp1);
				break;
			case 2:
			case 3:
				imgHintAnim.setImageResource(R.drawable.amp2);
				break;
	
			case 4:
			case 5:
				imgHintAnim.setImageResource(R.drawable.amp3);
				break;
			case 6:
			case 7:
				imgHintAnim.setImageResource(R.drawable.amp4);
				break;
			case 8:
			case 9:
				imgHintAnim.setImageResource(R.drawable.amp5);
				break;
			case 10:
			case 11:
				imgHintAnim.setImageResource(R.drawable.amp6);
				break;
			default:
				imgHintAnim.setImageResource(R.drawable.amp7);
				break;
		}
	 }
	 
	 
	//文件上传------------------------------------------------------------------------------------------------------------
			private void upLoadRecord(final boolean isFirst){
				// Runs the upload on a new thread that prepares its own Looper, so messages for
				// the PostHandler created here can be processed while Looper.loop blocks, until a
				// terminal message quits the loop. With isFirst true, a missing url key,
				// UPLOAD_FAILE, UPDATE_ERROR or an exception starts one more attempt with isFirst
				// false; a second failure is reported through setResult.
				new Thread(){
					
					@Override
					public void run() {
						try {
							Looper.prepare();
							
							String url = Constant.PATH_UPLOAD_FILE_URL+
								SignKeyHelp.createSign(new ArrayList<String>(),AccountUtil.getUser(getActivity()).getSignKeyGF(),AccountUtil.getUser(getActivity()).getNumber());
							
							PostHandler handler = new PostHandler(VoiceUploadActivity.this) {
								@Override
								public void setPostDataSize(long size) {}
								@Override
								public void postStatusReport(long entityWriteBytes) {}
								@Override
								public void handleMessage(Message msg) {
									// The three terminal codes end this thread's loop first, and
									// the switch below still runs before the thread exits.
									if(msg.what==FilePostUtil.UPDATE_SUCCESS||msg.what==UPLOAD_FAILE||msg.what==FilePostUtil.UPDATE_ERROR){
										Looper.myLooper().quit();
									}
									switch (msg.what) {
										case FilePostUtil.UPDATE_SUCCESS:
											// A success response without a url key counts as a
											// failure and gets the same single retry.
											JSONObject json=JSON.parseObject(msg.obj.toString());
											if(!json.containsKey("url")){
												if(isFirst){
													upLoadRecord(false);
												}else{
													setResult(null, false);
												}
												return;
											}
											String url=json.getString("url");
											setResult(url, true);
											break;
										case UPLOAD_FAILE:
											if(isFirst){
												upLoadRecord(false);
											}else{
												setResult(null, false);
											}
											break;
		
										case FilePostUtil.UPDATE_ERROR:
											if(isFirst){
												upLoadRecord(false);
											}else{
												setResult(null, false);
											}
											break;
									}
								}
							};
							
							FilePostUtil.doPost(handler,url,FilePathUtils.getRecorderFilePath(voiceName,VoiceUploadActivity.this));
						
							Looper.loop();
						} catch (Exception e) {
							if(isFirst){
								upLoadRecord(false);
							}else{
								setResult(null, false);
							}
						}
						
					}
					
				}.start();
			}
}
