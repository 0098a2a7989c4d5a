/*
 * Plays a live camera stream on a full-screen GL surface and keeps the connection alive. onCreate
 * picks the device from the intent or from the app's last camera. It then builds the renderer,
 * audio buffer and player, and registers for bridge play and status callbacks and a "STOP_VIDEO"
 * broadcast. onStart calls clientInitNativeCaller, which opens or reuses a connection on a worker
 * thread and starts a ten-second watchdog. Status callbacks go through connectionStatusHandler,
 * which either starts the stream or closes the screen. Frame and render callbacks refresh
 * lastLiveStreamTime, and the watchdog measures silence against it to restart or give up.
 */
package com.velribex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.privovel.app.PrivovelApp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.audio.AudioPlayerHelp;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.helper.BaseLogCameraHelper;
import com.privovel.wsn.smarthome.ui.BaseActivity;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.ChannelDetail;
import com.velribex.bean.CustomBuffer;
import com.velribex.bean.WsnCameraBean;
import com.velribex.helper.IPCamHelper;
import com.velribex.interfaces.DeviceStatusListener;
import com.velribex.interfaces.PlayListener;
import com.velribex.service.BridgeService;
import com.velribex.util.ApplicationUtil;
import com.velribex.util.ContentCommon;
import com.velribex.util.DatabaseUtil;
import com.velribex.util.FileUtil;
import com.velribex.view.MyRender;
import com.velribex.voice.AudioPlayer;

import hsl.p2pipcam.nativecaller.DeviceSDK;
import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayBaseActivity  extends BaseActivity implements View.OnClickListener, View.OnTouchListener,DeviceStatusListener, PlayListener, MyRender.RenderListener{

	/**
	 * Message codes that savePicToSDCard sends to cameraHandler to report whether a normal
	 * snapshot was saved.
	 */
	public final static int PTZ_TAKE_PIC_OK = 700;
	public final static int PTZ_TAKE_PIC_FAIL = 701;
	
	/**
	 * Appended to the external storage root for ordinary snapshots; the first-play snapshot is
	 * written through FileUtil instead.
	 */
	public static final String IMAGE_DIR_NAME = "/DCIM/Camera/";
	
	/**
	 * Set in onPause and cleared in onResume; onWindowFocusChanged forwards a focus loss to the
	 * superclass only while this is true.
	 */
	boolean onPauseStatus = false;
	
	/**
	 * playSurface：视频图像显示界面
	 * toolTopView：视频界面顶部菜单选项
	 * toolBottomView：视频界面底部菜单选择
	 * button_back：返回键
	 * ptzResolution：图像显示清晰度菜单选择
	 * topMainMenusView：顶部主菜单
	 * resolutionPopWindow：清晰度菜单
	 * bottomMainMenusView：底部主菜单
	 * */
	protected MyRender myRender;
	protected LinearLayout topMainMenusView;
	public RelativeLayout toolTopView;
	protected   ImageButton button_back;
	protected   Button ptzResolution;
	protected   View bottomMainMenusView;
	protected  RelativeLayout toolBottomView;
 
	protected WsnCameraBean device;
	protected boolean isStartDefault;
	/**
	 * Created together in onCreate, with the player reading from this buffer; closeCameraPPPP
	 * clears the buffer and stops the player.
	 */
	protected CustomBuffer audioBuffer = null;   // buffer（缓冲区）
	protected AudioPlayer audioPlayer = null;   //audioplayer（音频播放或录制）
	protected boolean bInitCameraParam = false;

	private Animation dismissTopAnim; //菜单消失动画
	private Animation showTopAnim; //菜单显示动画
	private Animation showAnim;// 下方状态显示界面动画
	private Animation dismissAnim;// 下方状态消失界面动画
	/**
	 * True while the loading dialog is up. setViewVisible hides the dialog once and clears it.
	 * While it is true, taps do not toggle the menus and the menu key offers to exit.
	 */
	protected boolean bProgress = true; //进度
	protected String cameraId = ""; 

	private BitmapDrawable drawable = null;

	/**
	 * Distance between the two fingers when the second one goes down; zoom mode is entered only
	 * when it is over 10 pixels.
	 */
	protected float oldDist;
	float originalScale;
	protected boolean isDown = false;
	protected boolean isSecondDown = false;

	private boolean isShowTop = true;// 上方菜单显示
	private boolean isUpDownPressed = true; //下方菜单显示

	/**
	 * Gesture modes: a first finger sets DRAG and a wide second finger sets ZOOM.
	 */
	protected static final int DRAG = 1;     //拖动事件  
	private static final int NONE = 0;         //停止事件
	protected static final int ZOOM = 2;      //缩放事件
	protected PopupWindow mPopupWindowProgress;
	protected PopupWindow resolutionPopWindow;
	protected final float[] mMatrixValues = new float[9];
	protected Matrix mSuppMatrix = new Matrix();
	protected Matrix matrix = new Matrix();
	protected PointF mid = new PointF();   //两指触点的中点
	protected int mode = NONE;   //滑动事件停止
	
	//nBrightness：亮度
	//nContrast:  对比度
	//nResolution：分辨率
	// osdEnable：视频日期和时间显示
	protected int nBrightness = 0, nContrast = 0, nResolution = 0,osdEnable= 0    	;
	
	private SurfaceHolder playHolder = null;
	//声明GL变量（GLRender变量）
	protected GLSurfaceView playSurface = null;
 	/**
 	 * A Handler built in a field initialiser binds to the main looper, so initComplete can hide
 	 * the loading dialog from whatever thread it runs on.
 	 */
 	private Handler frushHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            setViewVisible();
		}
	};

	/**
	 * Counts restart attempts and connected notifications. The watchdog gives up once it passes
	 * 10, and resets it to 0 when a frame has arrived within the last 5 seconds.
	 */
	private int reconnectionCount=0;
	/**
	 * Read from the intent extra; when true, onStart logs the camera with flag 1 and finish logs
	 * it with flag 0.
	 */
	private boolean savePlayLog = false;
	/**
	 * Only records when the latest video frame arrived; the watchdog works out stream silence from
	 * this time.
	 */
	public void callBackVideoData(long userId, byte[] data, int type,
			int bufsize) {
	    lastLiveStreamTime=System.currentTimeMillis();
	}
  
	
	/**
	 * Watchdog run by the Timer thread. It moves to the UI thread because it shows dialogs and
	 * toasts and may call finish. Worked example with count 3: 25 s of silence rebuilds the
	 * connection, 7 s of silence on a connected channel restarts only the stream, and 3 s of
	 * silence resets the count.
	 */
	class PPPLiveConnRunnable extends TimerTask {
		 @Override
		 public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// If the screen is finishing or has no device, the tick simply finishes it.
					if (!isFinishing()&&null!=device) {
						long userId = device.getUserId();
						ChannelDetail channelDetail = PrivovelApp.getInstance().getCameraChannelDetail(userId);
						// No channel record for the current handle means there is no usable
						// connection, so everything is rebuilt and the attempt is counted.
						if(null==channelDetail){
							reStartVideo("\u91cd\u65b0\u521b\u5efa\u8fde\u63a5,\u8bf7\u7a0d\u7b49...");
							reconnectionCount++;
							return;
						}
						Log.i("PLAY", "\u6444\u50cf\u5934\u5f53\u524d\u72b6\u6001connectionStatus\uff1a"+channelDetail.getStatus());
						int count = 10;
						// Checked before any restart branch, so after more than 10 attempts, or 90
						// s without a frame, the screen closes even if a restart might still
						// succeed.
						if (reconnectionCount > count || Math.abs(System.currentTimeMillis()-lastLiveStreamTime)>=1000*90) {
							 bProgress=true;
							 ToastUtils.show("\u62b1\u6b49\uff0c\u65e0\u6cd5\u5f00\u542f\u89c6\u9891\u6d41\uff0c\u8bf7\u68c0\u67e5\u6444\u50cf\u5934\u7f51\u7edc\u8fde\u63a5\u662f\u5426\u6b63\u5e38");
							 finish();
						} else {
							// After 20 s of silence the whole connection is rebuilt, whatever
							// status the channel reports.
							if (null!=device&&Math.abs(System.currentTimeMillis()-lastLiveStreamTime)>=20000) {
				    			  reStartVideo("\u8fde\u63a5\u8d85\u65f6\uff0c\u91cd\u65b0\u521b\u5efa\u8fde\u63a5,\u8bf7\u7a0d\u7b49...");
			                      reconnectionCount++;
				    		  }else if (channelDetail.getStatus() == ContentCommon.NET_EVENT_CONNECTED&&Math.abs(System.currentTimeMillis()-lastLiveStreamTime)>=5000) {
				    			  Log.i("PLAY", "\u6444\u50cf\u5934\u91cd\u65b0\u542f\u52a8\u89c6\u9891\u6d41");
				    			  bProgress=true;
				    			  DialogView.loadingShow(PlayBaseActivity.this, "\u91cd\u65b0\u5c1d\u8bd5\u5f00\u542f\u89c6\u9891\u6d41");
				    			  DeviceSDK.setRender(userId, myRender );//设置渲染器并启动视频流
				    			  DeviceSDK.startPlayStream(userId, 10, 1);
				    			  reconnectionCount++;
						  }else if (Math.abs(System.currentTimeMillis()-lastLiveStreamTime)<5000) {
							  reconnectionCount=0;
						  }
				  }
				 }else{
					 finish();
				 }
			  }
			});
		 }
    }

	//启动PPPP服务
	private void StartCameraPPPP() {
		// Runs on the StartPPPPThread worker. A new handle is registered in the init state, and
		// the stream is started later by connectionStatusHandler when the connected status
		// arrives. Exceptions are swallowed, so a failed open shows up only through the watchdog.
		try {
			PrivovelApp app = PrivovelApp.getInstance();
			if(!app.isBridgeServiceBind()){
				app.startCameraService(PlayBaseActivity.this);
			}
			// Checked again because starting the service may not bind at once; while it is still
			// unbound, nothing is opened on this call.
			if(app.isBridgeServiceBind()){
				String cameraId = device.getCameraId();
				List<ChannelDetail> list = app.getCameraChannelDetails(cameraId);
				if(null!=list&&!list.isEmpty()){
					// Only the first registered channel for the camera is considered.
					ChannelDetail channelDetail = list.get(0);
					long userId =channelDetail.getUserId();
				    // A positive, connected handle is reused directly, so only the stream is
				    // started and the subclass reloads its settings.
				    if(userId> 0 &&channelDetail.getStatus() == ContentCommon.NET_EVENT_CONNECTED){
				    	device.setUserId(userId);
						DeviceSDK.setRender(userId, myRender );//设置渲染器并启动视频流
					    DeviceSDK.startPlayStream(userId, 10, 1);
					    reloadResolutionAndtPatrol();
					}else{
						//销毁旧连接后重新打开设备
						DeviceSDK.destoryDevice(userId);
						app.removeCameraConnectionChannel(userId, cameraId);
						userId = IPCamHelper.openCameraDevice(device);
						device.setUserId(userId);
						app.addCameraConnectionChannel(userId, cameraId, ContentCommon.NET_EVENT_INIT_INSTANCE);
					}
				}else{						
					// No channel yet for this camera: open one and register it in the init state.
					long userId =IPCamHelper.openCameraDevice(device);
					device.setUserId(userId);
					app.addCameraConnectionChannel(userId, cameraId, ContentCommon.NET_EVENT_INIT_INSTANCE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
										
	}

	//关闭PPPP服务
	private void StopCameraPPPP() {	
		 // Called from the STOP_VIDEO broadcast. The handle is zeroed before the native stop so
		 // receiveDeviceStatus no longer matches the old connection. The finally block stops the
		 // watchdog even if the native calls throw.
		 try {
			 long userId = device.getUserId();
			 if(userId>0){
				 device.setUserId(0);
				 DeviceSDK.stopPlayStream(userId);
				 DeviceSDK.closeDevice(userId);
				PrivovelApp.getInstance().removeCameraConnectionChannel(userId, device.getCameraId());
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			//取消定时器
			if (null != timer) { 
				  timer.cancel();
				  timer = null;
			  }
		}
	}

	//关闭视频流
	protected void closeCameraPPPP() {
		// Runs on a worker thread started by finish. It stops audio and then the stream, but
		// leaves the handle and the device open, unlike StopCameraPPPP.
		try {
			/**
			 * 取消定时器，停止音频流，清空缓冲，停止音频播放，停止视频流
			 * */
			if (null != timer) {
				  timer.cancel();
				  timer = null;
			  }
			if (device.getUserId() > 0) {
				DeviceSDK.stopPlayAudio(device.getUserId());
				audioBuffer.ClearAll();
				audioPlayer.AudioPlayStop();
				DeviceSDK.stopPlayStream(device.getUserId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves StartCameraPPPP off the UI thread, because the native open and connect calls may
	 * block.
	 */
	class StartPPPPThread implements Runnable {
		public void run() {
			try {
				StartCameraPPPP();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * The single watchdog timer. clientInitNativeCaller replaces it, and StopCameraPPPP and
	 * closeCameraPPPP cancel it.
	 */
	private Timer timer;
	//建立连接并启动连接检测定时器
	public void clientInitNativeCaller() {
		PrivovelApp app = PrivovelApp.getInstance();
		if(!app.isBridgeServiceBind()){
			app.startCameraService(PlayBaseActivity.this);
		}
		if (!PlayBaseActivity.this.isFinishing()) {
			new Thread(new StartPPPPThread()).start();
			if (null != timer) {
				  timer.cancel();
				  timer = null;
			 }
			if (null == timer) {
				  timer = new Timer();
				  timer.schedule(new PPPLiveConnRunnable(), 10000, 10000);//定义延时任务
			 }
		}
	}

	//重新加载清晰度和巡航状态，由子类实现
	protected void reloadResolutionAndtPatrol() {
			
	}

	/**
	 * Decoded RGB frames are not used here.
	 */
	@Override
	public void callBack_RGB(long userId, byte[] data, int width, int height,int bufsize) {
	}

	//渲染初始化完成，隐藏加载框
	@Override
	public void initComplete(int status, int width, int height) {
 		// The render setup time is not counted as stream silence, because the watchdog clock
 		// restarts here.
 		frushHandler.sendEmptyMessage(0);
 		lastLiveStreamTime=System.currentTimeMillis();
 	}

	//初始化界面
	private void findView() {  
		(playSurface =(GLSurfaceView) this.findViewById(R.id.playSurface)).setOnTouchListener(this); //设定触碰事件
		playSurface.setLongClickable(true); 	
		button_back=(ImageButton) this.findViewById(R.id.login_top_back);
		button_back.setOnClickListener(this);
		ptzResolution =(Button) this.findViewById(R.id.ptz_resoluti);
		toolTopView = (RelativeLayout) this.findViewById(R.id.tool_top_view); //顶部视图
		toolBottomView = (RelativeLayout) this.findViewById(R.id.tool_bottom_view); //底部试图
		topMainMenusView = (LinearLayout) this.findViewById(R.id.tool_top_main_menus);//一些状态的操作按钮
		// Both main menu groups start hidden.
		topMainMenusView.setVisibility(View.GONE);
		bottomMainMenusView =this.findViewById(R.id.tool_bottom_main_menus);
		bottomMainMenusView.setVisibility(View.GONE);
		ptzResolution.setOnClickListener(this);	
		
		// One tiled bitmap drawable is shared as the background of the top and bottom bars.
		Bitmap Bmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.camera_top_bg);
		drawable = new BitmapDrawable(Bmp);
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		toolTopView.setBackgroundDrawable(drawable);
		toolBottomView.setBackgroundDrawable(drawable);

		// The loading dialog stays up until initComplete or a watchdog decision hides it.
		bProgress = true;
		DialogView.loadingShow(this,  this.getString(R.string.connecting));

 	}

	//退出当前界面dialog
	public void showExitDialogPlay() {
		 // Only the positive button finishes; the negative one has no listener and just dismisses.
		 new PromptMessageDialog.Builder(this)
	        .setTitle(this.getResources().getString(R.string.exit)+this.getResources().getString(R.string.camera_app_name))
	        .setMessage("\u786e\u8ba4\u9000\u51fa\u5f53\u524d\u76d1\u63a7\u5417 ?")
			 .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 PlayBaseActivity.this.finish();
				 }
			 })
			 .setNegativeButton("\u53d6\u6d88", null)
			 .create()
			 .show();
	 }


	@Override
	public void onStart() {
		// Runs on every start, so returning from the background toggles the bars and reconnects.
		// The first start hides both bars, since both flags begin true.
		super.onStart();
		PrivovelApp app = PrivovelApp.getInstance();
		if(!app.isBridgeServiceBind()){
			app.startCameraService(PlayBaseActivity.this);
		}
		BridgeService.addPlayListener(this);
		//切换上下菜单显示
		toggleTopAndBottom();
		clientInitNativeCaller();
		if(null!=device&&savePlayLog){
		    
			BaseLogCameraHelper.saveLogCamera(this,device.getCameraId(),device.getCameraName(),1);
		}
	}

	private void initParams() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
 	}
	
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The device must be resolved before any view or renderer setup. Without one the screen
		// finishes and returns, leaving the receiver, renderer and audio objects unset.
		super.onCreate(savedInstanceState);
		//全屏，不锁屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		getWindow().setBackgroundDrawable(null);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//不锁屏
		//加载播放界面
		setContentView(R.layout.play);
		dbUtil = new DatabaseUtil(this);
		Intent intent=this.getIntent();
		savePlayLog=intent.getBooleanExtra("savePlayLog", false);
		Serializable serial= intent.getSerializableExtra("device");
		if(null!=serial){
			device = (WsnCameraBean)serial;
		}
		
	    // Falls back to the app's last used camera when the intent carries none.
	    if(null==device){
				device =PrivovelApp.getInstance().getFplastCamera();
		}
		if(null==device){
			finish();
			return;
		}
		cameraId = device.getCameraId();

		findView();
		initParams();
		// The buffer must exist first, because the player is built around it.
		audioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(audioBuffer);
		
		dismissTopAnim = AnimationUtils.loadAnimation(this,  R.anim.ptz_top_anim_dismiss);
		showTopAnim = AnimationUtils.loadAnimation(this,  R.anim.ptz_top_anim_show);
		showAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_otherset_anim_show);
		dismissAnim = AnimationUtils.loadAnimation(this,R.anim.ptz_otherset_anim_dismiss);
 		// Gives the watchdog a baseline before any frame arrives.
 		lastLiveStreamTime=System.currentTimeMillis();
	 
		//收到STOP_VIDEO广播时关闭视频连接
        IntentFilter filter = new IntentFilter();
        filter.addAction("STOP_VIDEO");
        // Registered here and unregistered in onDestroy. STOP_VIDEO tears down the connection
        // through StopCameraPPPP without closing the screen.
        receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("STOP_VIDEO")) {
					StopCameraPPPP();
				}
			}
        };
        registerReceiver(receiver, filter);
        //创建渲染器
		myRender=new MyRender(playSurface);
		myRender.setListener(this);
		playSurface.setRenderer(myRender);
		playHolder=playSurface.getHolder();
		playHolder.setFormat(PixelFormat.RGB_565);
		BridgeService.addPlayListener(this);
		BridgeService.addDeviceStatusListener(this);
		
		// On first play the renderer captures one frame, which reaches takePicture and is saved as
		// the camera's thumbnail.
		if (fistPlaySaveSnapshot ) {
  		    myRender.setTakePicture(true);
		}
	}
	
	
	 private Bitmap mBmp;
	 
	/**
	 * Milliseconds of the latest frame or restart, set by callBackVideoData, initComplete,
	 * onCreate and reStartVideo.
	 */
	private long lastLiveStreamTime;
	 
	@Override
	public void takePicture(byte[] rgbData, int width, int height) {
		// RGB565 uses two bytes per pixel, so a 640x480 frame needs 614400 bytes. The YUV420 input
		// is converted and copied into a bitmap, and the bitmap is saved off this thread.
		byte[] tmpData = new byte[width * height * 2];
		NativeCaller.YUV420ToRGB565(rgbData, tmpData, width, height);
		ByteBuffer tmpBuff = ByteBuffer.wrap(tmpData);
    		mBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		mBmp.copyPixelsFromBuffer(tmpBuff);
		takePicture(mBmp);
	}
	
	/**
	 * File and database work runs on its own thread so the calling thread is not held up.
	 */
	private void takePicture(Bitmap bmp){
		final Bitmap bmp2 = bmp;
		new Thread() {
			public void run() {
				savePicToSDCard(bmp2);
 			}
		}.start();	
	}


	/**
	 * Both flags start true and are flipped together only here, so the top and bottom bars always
	 * show and hide in step.
	 */
	protected void toggleTopAndBottom() {
		 if (isShowTop) {
			 isShowTop = false;
			 toolTopView.setVisibility(View.GONE);
			 toolTopView.startAnimation(dismissTopAnim);
		 } else {
			 isShowTop = true;
			 toolTopView.setVisibility(View.VISIBLE);
			 toolTopView.startAnimation(showTopAnim);
		 }
		
		 if (isUpDownPressed) {
			 isUpDownPressed = false;
			 toolBottomView.setVisibility(View.GONE);
			 toolBottomView.startAnimation(dismissAnim);
		 } else {
			 isUpDownPressed = true;
			 toolBottomView.setVisibility(View.VISIBLE);
			 toolBottomView.startAnimation(showAnim);
		 }

	}


	/**
	 * Opened and closed around each picture record.
	 */
	private DatabaseUtil dbUtil ;
	

	//保存图片到SDcard
	private void savePicToSDCard(Bitmap bmp) {
		try {
			// The first capture is written as the camera-id thumbnail, and a refresh broadcast
			// with opType 8 is sent. It then returns without a database record or a toast. The
			// flag is cleared first so later captures take the normal path.
			if (fistPlaySaveSnapshot ) {
	 	           try {
	 	        	    fistPlaySaveSnapshot =false;	
	   					 FileUtil.bitmapTofile(bmp, device.getCameraId()+".jpg");
	   					 Intent intent = new Intent("refresh_camera_receiver");
	    				 intent.putExtra("uuid", device.getCameraId());
	    				 intent.putExtra("opType", 8);
 	    				 sendBroadcast(intent);
	   				} catch (IOException e) {
	   					e.printStackTrace();
	   				}
	   			return;
	  	 	}
		    String fileDir = Environment.getExternalStorageDirectory() + IMAGE_DIR_NAME;
			File myDir = new File(fileDir);
			if (!myDir.exists()) {
				myDir.mkdirs();
			}
			// The name joins a date down to seconds, the camera id and epoch milliseconds; the
			// milliseconds keep two shots taken in the same second apart.
			File file = new File(myDir, getStrDate() + "_" + device.getCameraId() + "_" + System.currentTimeMillis() + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			
			// JPEG quality 90.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90,bos);
			bos.flush();
			bos.close();
			dbUtil.open();
			
			// Recorded in the database as a "picture" with the save time.
			dbUtil.createPicOrVideo(device.getCameraId(), file.getAbsolutePath(), "picture",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			dbUtil.close();
			
            // Announced to the media scanner so gallery apps list the picture.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + file.getPath())));
			// This runs on a worker thread, so user feedback goes through the main-thread handler.
			cameraHandler.sendEmptyMessage(PTZ_TAKE_PIC_OK);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			cameraHandler.sendEmptyMessage(PTZ_TAKE_PIC_FAIL);
		} catch (Exception e) {
			e.printStackTrace();
			cameraHandler.sendEmptyMessage(PTZ_TAKE_PIC_FAIL);
		}
	}

	private boolean fistPlaySaveSnapshot = true;
	
	/**
	 * Ignores results once finishing. On success it plays the snapshot sound and then shows a tip;
	 * a sound failure is caught so the tip still appears.
	 */
	private Handler cameraHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (PlayBaseActivity.this.isFinishing()) {
					return;
				}
				if (msg.what == PTZ_TAKE_PIC_OK) {
	                try {
			            Uri ring = Uri.parse("android.resource://"+getPackageName()+"/" +R.raw.snapshot);
			    		AudioPlayerHelp.getInstance().play(PlayBaseActivity.this.getActivity(), ring, false);
	                } catch (Exception e) {
		                e.printStackTrace();
	                }
					showTip("\u62cd\u7167\u6210\u529f");
				} else if (msg.what == PTZ_TAKE_PIC_FAIL) {
					showTip("\u62cd\u7167\u5931\u8d25");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
 	/**
 	 * Underscores replace colons in the time so the result can be used in a file name.
 	 */
 	private String getStrDate() {
 	    Date nowDate = new Date();
	       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		return sdf.format(nowDate);
	}

	/**
	 * Hides the loading dialog only while bProgress is set, so repeated calls do nothing.
	 */
	private void setViewVisible() {
		if (bProgress) {
			DialogView.loadingHide();
			bProgress = false;
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.login_top_back:
			 showExitDialogPlay();
 			 break;
 
		default:
			break;
		}
	}

	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key first dismisses open popups. Back is consumed and asks to exit. Menu asks to
		// exit while loading, otherwise it toggles the bars and still reaches the superclass.
		if(null!=mPopupWindowProgress&&mPopupWindowProgress.isShowing()){
			mPopupWindowProgress.dismiss();;
		}
		if(null!=resolutionPopWindow&&resolutionPopWindow.isShowing()){
			resolutionPopWindow.dismiss();;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showExitDialogPlay();
			return true;
 
		case KeyEvent.KEYCODE_MENU:
			if(bProgress){
				showExitDialogPlay();
			}else{
				toggleTopAndBottom();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

  
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only stores the new intent; the device chosen in onCreate is kept.
		this.setIntent(intent);
	}

	 
	
	@Override
	protected void onPause() {
		onPauseStatus=true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		onPauseStatus=false;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			// Unregister errors are ignored.
			if(receiver!=null)unregisterReceiver(receiver);
		} catch (Exception e) {
		} 
		BridgeService.removeDeviceStatusListener(this);
		BridgeService.removePlayListener(this);
		super.onDestroy();
	}

	private BroadcastReceiver receiver;
 
	@Override
	public void finish() {
		try {
			BridgeService.removeDeviceStatusListener(this);
			BridgeService.removePlayListener(this);
			DialogView.loadingHide();
	       	if(savePlayLog){
	      	   BaseLogCameraHelper.saveLogCamera(PlayBaseActivity.this,device.getCameraId(),device.getCameraName(),0);
	          }	
	         new Thread() {
                  public void run() {
				      try {
					       closeCameraPPPP();
				       } catch (Exception e) {
					       e.printStackTrace();
				      } 
	                }
             }.start();
			AudioPlayerHelp.getInstance().release();
		} catch (Exception e) {
			 e.printStackTrace();
		}
		super.finish();
	}

	/**
	 * A gesture counts as a tap when the finger moves under 25 pixels on both axes. For example,
	 * down at (100,100) and moving to (120,90) gives 20 and 10, so it is a tap; moving to
	 * (130,100) gives 30, so it is not. A second finger anywhere in the gesture stops the toggle.
	 * Every event is consumed.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// 主点按下
		if (!isDown) {
			x1 = event.getX();
			y1 = event.getY();
			x2 = event.getX();
			y2 = event.getY();
			isDown = true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;

		case MotionEvent.ACTION_UP:
			// A tap dismisses open popups, and toggles the bars only when no second finger was
			// used and loading is over.
			if (Math.abs(x1 - x2) < 25 && Math.abs(y1 - y2) < 25) {
				if(null!=resolutionPopWindow&&resolutionPopWindow.isShowing()){
					resolutionPopWindow.dismiss();;
				}
				if(null!=mPopupWindowProgress&&mPopupWindowProgress.isShowing()){
					mPopupWindowProgress.dismiss();;
				}
				if (!isSecondDown && !bProgress) {
					toggleTopAndBottom();
				}

			}
			// Reset so the next gesture starts fresh from the first event.
			isSecondDown = false;
			x1 = 0;
			x2 = 0;
			y1 = 0;
			y2 = 0;
			isDown = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isSecondDown = true;
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			x2 = event.getX();
			y2 = event.getY();
			break;
		}
		return true;
	}

	/**
	 * Averages the first two pointers; the event must have at least two.
	 */
	protected void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Euclidean distance between the first two pointers. If the second pointer cannot be read, it
	 * returns 0, which fails the caller's 10-pixel check.
	 */
	protected float spacing(MotionEvent event) {
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} catch (Exception e) {
		}
		return 0f;
	}

	protected PointF start = new PointF();
	protected Matrix savedMatrix = new Matrix();
	/**
	 * Gesture start (x1, y1) and latest move (x2, y2) positions used for tap detection; all are
	 * reset to 0 on finger up.
	 */
	protected float x1 = 0;
	protected float x2 = 0;
	protected float y1 = 0;
	protected float y2 = 0;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus gains are always forwarded; a focus loss reaches the superclass only while paused,
		// so popups taking focus in the foreground are not forwarded.
		if (hasFocus) {
			super.onWindowFocusChanged(hasFocus);
		} else {
			if (onPauseStatus) {
				super.onWindowFocusChanged(hasFocus);
			}
		}
	}

	
	 /**
	  * Shows the loading dialog and sets bProgress so that the next initComplete hides it.
	  */
	 public void reStartVideo(String msg){
		 bProgress=true;
		 DialogView.loadingShow(this, msg);
		 // The handle is zeroed so status messages for the old connection are ignored.
		 // The watchdog clock restarts here and clientInitNativeCaller then opens a new one.
		 lastLiveStreamTime=System.currentTimeMillis();
		 device.setUserId(0);
		 IPCamHelper.destroyCameraConnection(device.getCameraId());
		 clientInitNativeCaller();
	 }
	 
	
	 /**
	  * Runs on the main thread. Each failure status shows a toast and finishes. The connected
	  * status starts the stream on a new thread and reloads subclass settings.
	  */
	 private Handler connectionStatusHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (PlayBaseActivity.this.isFinishing()) {
					return;
				}
				Bundle bundle = null;
				switch (msg.what) {
				case ContentCommon.PPPP_MSG_TYPE_PPPP_STATUS:
					bundle = msg.getData();
					int connectionStatus =bundle.getInt("connectionStatus");
					/**
					 * 5 无效UUID
					 * 9 设备不在线
					 * 10 连接超时
					 * 100 在线
					 * 101 连接错误
					 * **/
					switch(connectionStatus){
					   case ContentCommon.NET_EVENT_ERROR_INVALID_ID:
						  ToastUtils.show(R.string.pppp_status_invalid_id);
					      Log.i("PLAY", "---------\u65e0\u6548UUID----------");
					      finish();
 						   break;
					   case ContentCommon.NET_EVENT_CONNECT_TIMEOU:
						   ToastUtils.show(R.string.pppp_status_connect_timeout);
 						   Log.i("PLAY", "---------\u8fde\u63a5\u8d85\u65f6----------");
						   finish();
 						   break;
					   case ContentCommon.NET_EVENT_P2P_NOT_ON_LIN:
						   ToastUtils.show(R.string.device_not_on_line);
						   Log.i("PLAY", "---------\u4e0d\u5728\u7ebf----------");
						   finish();
 						   break;
					   case ContentCommon.NET_EVENT_CONNECT_ERROR:
						   ToastUtils.show(R.string.pppp_status_pwd_error);
						   Log.i("PLAY", "---------\u8fde\u63a5\u9519\u8bef----------");
						   finish();
						   break;
					   case ContentCommon.NET_EVENT_CONNECTED: 
						   //在线时开始播放视频流，并重置清晰度和巡航状态
						   // This counts toward the watchdog's limit, so repeated online
						   // notifications also bring the give-up point closer.
						   reconnectionCount++;
						   // The native stream start runs off the main thread, using the handle
						   // current when the thread runs.
						   new Thread(){
								@Override
								public void run() {
									 DeviceSDK.setRender(device.getUserId(), myRender);//设置渲染器并启动视频流
									 DeviceSDK.startPlayStream(device.getUserId(), 10, 1);
								}
							}.start();
						 
				          reloadResolutionAndtPatrol();
				           break;
				      default:
				           break;
			        }
 					break;
				default:
					break;
				}
			};
	    };

	 
	@Override
	public void receiveDeviceStatus(long userId,int  status,String  uuId) {
		try {
			if(null==device||null==device.getCameraId()||!device.getCameraId().equals(uuId)){
				return;
			}
			if(device.getUserId()==userId){
				Bundle bundle = new Bundle();
				Message msg = connectionStatusHandler.obtainMessage();
				msg.what = ContentCommon.PPPP_MSG_TYPE_PPPP_STATUS;
				bundle.putString("cameraId", uuId);
				bundle.putInt("userId", (int)userId);
				bundle.putInt("connectionStatus", status);
				msg.setData(bundle);
				connectionStatusHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

 
	
	protected void showTip(String text) {
		// Empty text, or the app being in the background, suppresses the toast.
		if(!TextUtils.isEmpty(text)&&!ApplicationUtil.isApplicationToBackground(this)){
 		   ToastUtils.show(text);
		}
	}
 	


	/**
	 * Recorded audio is not handled here.
	 */
	public void AudioRecordData(byte[] sRecBuf, int length) {
	}

	@Override
	public void smartAlarmCodeGetParamsResult(long userId, String result) {
		
	}

	@Override
	public void cameraGetParamsResult(long userId, String params) {
		
	}


	/**
	 * Incoming audio data is not handled here.
	 */
	@Override
	public void callBackAudioData(long userId, byte[] pcm, int size) {
		
	}


	/**
	 * Snapshot notifications from the bridge are not handled here.
	 */
	@Override
	public void handleIpCamClientBSSnapshotNotify(long userId, String cameraId,
			byte[] imgBuff, int length) {
		
	}

	@Override
	public void smartAlarmNotify(long userId, String cameraId) {
		
	}
}
