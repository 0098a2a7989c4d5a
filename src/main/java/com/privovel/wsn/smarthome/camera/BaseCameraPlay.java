/*
 * Shows a live camera preview embedded in a host activity, using one of two playback paths: a
 * native stream drawn by MyRender on a GLSurfaceView, or an EZPlayer stream on a SurfaceView.
 * showCamImage selects the camera; it then either starts a connection or shows a cached snapshot,
 * depending on the OPEN_CAMERA setting, which records whether the preview should be running.
 * reStartCamera sends native cameras to clientInitNativeCaller and EZ cameras to loadEZDeviceInfo.
 * Native connect and stop work runs on background threads, and BridgeService status, video and
 * snapshot callbacks are filtered by lastCamera's user id and passed to handlers. The EZ path uses
 * mStatus to block duplicate starts and to ignore late success messages; the host activity must
 * forward onResume, onPause and onDestroy.
 */
package com.privovel.wsn.smarthome.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duowan.mobile.netroid.RequestQueue;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.StringUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.helper.BaseLogCameraHelper;
import com.privovel.wsn.smarthome.listener.ILogCameraListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.NetworkHelper;
import com.privovel.wsn.smarthome.obj.BaseLogCameraCommand;
import com.privovel.wsn.smarthome.util.Constants;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.activity.PlayActivity;
import com.velribex.activity.PlayBaseActivity;
import com.velribex.bean.ChannelDetail;
import com.velribex.bean.WsnCameraBean;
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
import java.util.List;
import java.util.Random;

/**
 * Implements several listener interfaces so that one instance receives native device status, video
 * and snapshot callbacks, renderer init, surface lifecycle events, EZ player handler messages and
 * the pick from the multi-camera dialog.
 */
public class BaseCameraPlay implements View.OnClickListener, ILogCameraListener,
		DeviceStatusListener, PlayListener, MyRender.RenderListener,
		SurfaceHolder.Callback,
		Handler.Callback, SelectCameraDialog.CameraItemClick {
	/**
	 * These what codes go to mHandler alongside the player callback codes in handleMessage.
	 * Starting at 200 keeps them apart from that 100-127 range in the same switch.
	 */
	public final static int MSG_PLAY_UI_UPDATE = 200;  //实时播放窗口界面改变消息
	public final static  int MSG_AUTO_START_PLAY = 202;  //自动开始播放
	public final static  int MSG_CLOSE_PTZ_PROMPT = 203;  //关闭云台提示
	public final static  int MSG_HIDE_PTZ_DIRECTION = 204;  //关闭云台窗口
	public final static  int MSG_HIDE_PAGE_ANIM = 205;  //隐藏加载动画
	public final static int MSG_PLAY_UI_REFRESH = 206;  //实时播放窗口界面更新消息
	public final static int MSG_PREVIEW_START_PLAY = 207;  //预览时开始视频播放
	private static final String TAG = "BaseCameraPlay";
	protected View cameraRootLayout;
    private Activity activity;
	private View loadCameraLy;
	private ImageView loadAnimImage, startOrStopCameraImage;// 动画
	private TextView loadingStatusText;
	private GLSurfaceView homeCameraImage;
	private Button cameraFullScreenBt,cameraOnlineCountBt;
	private MyRender myRender;
	/**
	 * True only when the username and creator from the SmartHome helper are both non-empty and
	 * equal. It picks PlayActivity or PlayBaseActivity for native full screen and is passed on to
	 * the EZ full-screen activity.
	 */
	private boolean	displayMenu;
    private AnimationDrawable animationDrawable;
    /**
     * The selected camera. For native cameras its userId is the connection handle; closeCamImage
     * resets it to 0, and callbacks carrying any other id are ignored.
     */
    private WsnCameraBean lastCamera;
    //萤石云
    private SurfaceView mRealPlaySv;
    private EZCameraInfo mCameraInfo = null;
    /**
     * Fixed at HD. It is read only by setVideoLevel.
     */
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    private EZDeviceInfo mDeviceInfo = null;
    private EZPlayer mEZPlayer = null;
    private Handler mHandler = null;
    private SurfaceHolder mRealPlaySh = null;
    private String mRtspUrl = null;
    /**
     * Holds one of the REALPLAY_STATUS_* values. The initial 0 matches none of them, so the first
     * startRealPlay passes its guard.
     */
    private int mStatus = 0;
    /**
     * Set just before a full-screen activity is launched. While it is true, onPause leaves the
     * preview alone and status callbacks start no stream and do no reconnect. onResume reads it
     * and then clears it.
     */
    private boolean isPlayActivityRun;
    protected RequestQueue requestQueue;
    /**
     * Set when a native connection is started and cleared once the close log (state 0) is written.
     * The close log is thus written at most once per start.
     */
    private boolean saveCamecaLog = false;
    
	/**
	 * Posted by initComplete once the renderer is ready. The selected flag marks that the
	 * placeholder background has already been cleared, so the clear happens once.
	 */
	private Handler frushHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!homeCameraImage.isSelected()) {
				homeCameraImage.setBackgroundDrawable(null);
				homeCameraImage.setSelected(true);
			}
			closeCameraLoadingAnim();
		};
	};
	/**
	 * Runs on a StartPPPPThread. It does nothing if the activity is finishing, no camera is set or
	 * the bridge service is unbound; any exception is only printed.
	 */
	private void StartCameraPPPP(){
		try {
			if(!activity.isFinishing() && lastCamera != null){
	     		PrivovelApp instance = PrivovelApp.getInstance();
	    		if(instance.isBridgeServiceBind()){
	    			// Arms the one close log that StopCameraPPPP will write for this start.
	    			saveCamecaLog  = true;
	     			//Going to start ppp connetion  
	    			String cameraId = lastCamera.getCameraId();
	    			List<ChannelDetail> cameraChannelDetails = instance.getCameraChannelDetails(cameraId);
	    			if(cameraChannelDetails != null && !cameraChannelDetails.isEmpty()){
	    				ChannelDetail channelDetail = cameraChannelDetails.get(0);
	    				long userId = channelDetail.getUserId();
	    				int connectionStatus = channelDetail.getStatus();
	    				// 100: 通道已在线，直接复用
	    				if(userId >0 &&	connectionStatus == 100){
	    					lastCamera.setUserId(userId);
			 				DeviceSDK.setRender(userId, myRender);
			 				DeviceSDK.startPlayStream(userId,10,1);
	    				}else{
	    					DeviceSDK.destoryDevice(userId);
	    					instance.removeCameraConnectionChannel(userId, cameraId);

			  				// The new device's id becomes lastCamera's userId before any status
			  				// arrives, so receiveDeviceStatus accepts its callbacks. Streaming
			  				// starts later, when status 100 is handled in cameraPPPMsgHandler.
			  				long device_id = IPCamHelper.openCameraDevice(lastCamera);
			 				lastCamera.setUserId(device_id);
			 				instance.addCameraConnectionChannel( device_id,cameraId,-100);
			 				lastCamera.setUserId(device_id);
	    				}
	    			}else{
	    				long device_id = IPCamHelper.openCameraDevice(lastCamera);
		 				lastCamera.setUserId(device_id);
		 				instance.addCameraConnectionChannel( device_id,cameraId,-100);
	    			}
	    		}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Writes the close log (state 0) only if a start armed saveCamecaLog, then stops the stream,
	 * destroys the device and drops the channel. The flag is cleared only when cameraId matches
	 * lastCamera; for a camera that was switched away from, the log is written and the flag stays
	 * set.
	 */
	private void StopCameraPPPP(long userId,String cameraId,String cameraName){
		try {
			if(cameraId != null){
				PrivovelApp instance = PrivovelApp.getInstance();
				if(instance.isBridgeServiceBind()){
					if(lastCamera != null && saveCamecaLog){
						if(cameraId.equals(lastCamera.getCameraId())){
							saveCamecaLog =false;
						}
						BaseLogCameraHelper.saveLogCamera(activity, cameraId, cameraName, 0);
					}
					DeviceSDK.stopPlayStream(userId);
			 	    DeviceSDK.destoryDevice(userId);
			 	    instance.removeCameraConnectionChannel(userId,cameraId);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * Lets StartCameraPPPP's native calls run off the caller's thread.
	 */
	class StartPPPPThread implements Runnable{
		@Override
		public void run() {
			try {
				StartCameraPPPP();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Captures userId and the ids when it is built. closeCamImage can therefore reset lastCamera's
	 * userId to 0 before this runs and the right device is still stopped.
	 */
	class StopPPPPThread implements Runnable{
		private long userId ;
		private String cameraId,cameraName ;
		public StopPPPPThread(long userId,String cameraId,String cameraName){
			this.userId =userId;
			this.cameraId =cameraId;
			this.cameraName =cameraName;
		}
		@Override
		public void run() {
			try {
				StopCameraPPPP(userId,cameraId,cameraName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

    @Override
    public void callBackAudioData(long nUserID, byte[] pcm, int size) {
    }

    /**
     * Frame bytes are not used here because MyRender draws the video. Only a what-1 signal is
     * sent, and only for the current camera's user id, so the cached background is cleared on the
     * first real frame.
     */
    @Override
    public void callBackVideoData(long userId, byte[] h264Data, int width, int height) {
    	try {
    		if(!activity.isFinishing() && lastCamera != null){
    			if(userId == lastCamera.getUserId()){
        			videoDataHandler.sendEmptyMessage(1);
        		}
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	@Override
	public void callBack_RGB(long nUserID, byte[] rgb, int width, int height, int bitsperpix) {
		
	}
    @Override
    public void takePicture(byte[] gh, int width, int height) {
    	
    }
	@Override
	public void smartAlarmNotify(long nUserID, String alarmID) { 
		
	}
	@Override
	public void smartAlarmCodeGetParamsResult(final long userId, final String xml) {
		
	}
	@Override
	public void cameraGetParamsResult(long nUserID, final String xml) {
		
	}
	
	/**
	 * Native cameras open PlayActivity or PlayBaseActivity with the camera bean. EZ cameras go
	 * through ezFullScreenPlayHandle. With no camera id, only a toast is shown.
	 */
	private void cameraFullScreenHandle() {
		if(lastCamera != null && !StringUtils.isEmpty(lastCamera.getCameraId())){
			boolean ezCamera = IPCamHelper.isEZCamera(lastCamera);
			String username = SmartHomeApp.getInstanceHelper().getUsername();
			String creator =  SmartHomeApp.getInstanceHelper().getCreator();
			displayMenu  = !StringUtils.isEmpty(username) && !StringUtils.isEmpty(creator) && creator.equals(username);
			if(ezCamera){
				ezFullScreenPlayHandle();
			}else{
				// Set before the activity starts so the onPause that follows keeps the connection
				// and onResume can restart the preview.
				isPlayActivityRun =true;
				if(displayMenu){
					Intent intent = new Intent(activity, PlayActivity.class);
					intent.putExtra("device", lastCamera);
					intent.putExtra("savePlayLog", true);
					activity.startActivity(intent);
				}else{
					Intent intent = new Intent(activity, PlayBaseActivity.class);
					intent.putExtra("device", lastCamera);
					intent.putExtra("savePlayLog", true);
					activity.startActivity(intent);
				}
			}
		}else{
    		ToastUtils.show("还未设置摄像头哦！");
    	}
	}
	/**
	 * Receives the what-1000 status messages built in receiveDeviceStatus.
	 */
	private Handler PPPPMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			cameraPPPMsgHandler(msg);
		}
	};
	/**
	 * Only what 1000 is handled. The userId is checked again because closeCamImage or a new
	 * connection may have changed lastCamera's id after the message was posted.
	 */
	private void cameraPPPMsgHandler(Message msg) {
		try {
			if(!activity.isFinishing() && lastCamera != null){
				Bundle bundle = msg.getData();
				int what = msg.what;
				switch (what) {
				case 1000:
					final long userId = bundle.getLong("userId");
					final String cameraId = bundle.getString("cameraId");
					final int connectionStatus = bundle.getInt("connectionStatus");
					if(lastCamera != null && userId == lastCamera.getUserId()){
						// The status is kept on the bean so that showCameraLoadingAnim can show it
						// again later.
						lastCamera.setCameraType(connectionStatus);
						showCameraStatus(connectionStatus);
						// 100: 在线
						if(connectionStatus == 100) {
							// Stream setup runs on a worker thread. It is skipped while a
							// full-screen activity is running, or once closeCamImage has reset the
							// user id to 0.
							new Thread(new Runnable() {
			    				public void run() {
			    					if(isPlayActivityRun){
			    						return;
			    					}
			    					if(lastCamera.getUserId()>0){
				                        DeviceSDK.setRender(lastCamera.getUserId(), myRender);
				                        DeviceSDK.startPlayStream(lastCamera.getUserId(), 10, 1);
			    					}
			    				}
			    			}).start();
							// Marks the camera as having reached online. Only after this does
							// showCameraStatus react to later non-100 statuses.
							lastCamera.setCameraconnect(true);
							closeCameraLoadingAnim();
						// 5: 无效id, 9: 设备不在线, 10: 连接超时, 101: 连接错误
						}else if(connectionStatus==5 
								|| connectionStatus==9 
								|| connectionStatus==10
								|| connectionStatus==101){
							// The failed device is destroyed and its channel dropped, so the next
							// start opens a fresh device and does not reuse it.
							new Thread(new Runnable() {
			    				public void run() {
			    					DeviceSDK.destoryDevice(userId);
			    					PrivovelApp.getInstance().removeCameraConnectionChannel(userId, cameraId);
			    				}
			    			}).start();
							closeCameraLoadingAnim();
							startOrStopCameraImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.start_camera));
							startOrStopCameraImage.setVisibility(View.VISIBLE);
							ToastUtils.show(getCameraStatus(connectionStatus));
						// 11: 连接断开
						}else if(connectionStatus == 11 || connectionStatus == 10){
							if(isPlayActivityRun){
								return;
							}
							reStartCamera();
		    			}
					}
						
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	/**
	 * Needs the loading layout and a bound bridge service. It shows the loading animation (which
	 * also sets OPEN_CAMERA true), writes the open log (state 1), shows the cached snapshot for
	 * the camera, and then connects on a background thread.
	 */
	public void clientInitNativeCaller(){
		if(loadCameraLy != null){
			PrivovelApp instance = PrivovelApp.getInstance();
			if(instance.isBridgeServiceBind()){
				showCameraLoadingAnim();
				if(lastCamera != null){
					BaseLogCameraHelper.saveLogCamera(activity, lastCamera.getCameraId(), lastCamera.getCameraName(), 1);
					// The cache file, cameraId + ".jpg", is written by
					// handleIpCamClientBSSnapshotNotify. Setting selected to false lets the first
					// video frame replace it.
					Bitmap loacalBitmap = FileUtil.getLocalBitmap(lastCamera.getCameraId() + ".jpg"); // 从本地取缓存图片
					if (loacalBitmap != null) {
						homeCameraImage.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), loacalBitmap));
						homeCameraImage.setSelected(false);
					}
				}
				new Thread(new StartPPPPThread()).start();
			}
		}
	}
	/**
	 * Removes the play listener first, then stops whichever path the camera uses.
	 */
	public void closeCamImage() {
		removeCameraListen();
		
		if(lastCamera != null){
			boolean ezCamera = IPCamHelper.isEZCamera(lastCamera);
			if(ezCamera){
				stopRealPlay();
			}else{
				long userId = lastCamera.getUserId();
				// Resetting to 0 right away makes late status and video callbacks for the old id
				// fail their user id checks.
				lastCamera.setUserId(0L);
				new Thread(new StopPPPPThread(userId,lastCamera.getCameraId(),lastCamera.getCameraName())).start();// 断开连接
				lastCamera.setCameraconnect(false);
			}
    	}
    }

	/**
	 * Hides the loading layout even when the animation was never started.
	 */
	private void closeCameraLoadingAnim() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		loadCameraLy.setVisibility(View.GONE);
	}
    
	/**
	 * Called by BridgeService. It drops status for other cameras or stale user ids, then moves the
	 * rest onto PPPPMsgHandler as what 1000 with a bundle.
	 */
	@Override
	public void receiveDeviceStatus(final long userId,final int connectionStatus,final String cameraId) {
		try {
			if( lastCamera == null || lastCamera.getCameraId() == null || !lastCamera.getCameraId().equals(cameraId)){
	    		return ;
	    	}
			if(lastCamera.getUserId() == userId){
				Bundle bundle = new Bundle();
				Message msg = PPPPMsgHandler.obtainMessage();
				msg.what = 1000;
				bundle.putString("cameraId", cameraId);
				bundle.putLong("userId", userId);
				bundle.putInt("connectionStatus", connectionStatus);
				msg.setData(bundle);
				PPPPMsgHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles what 1 from callBackVideoData (first frame arrived) and what 100 from showCamImage
	 * (show the loading layer and the cached image).
	 */
	private Handler videoDataHandler  =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			videoDataHandler(msg);
		}
		
	};
	private void videoDataHandler(Message msg) {
		try {
			switch (msg.what) {
			case 1:
				if (!homeCameraImage.isSelected()) {
					homeCameraImage.setBackgroundDrawable(null);
					homeCameraImage.setSelected(true);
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
	/**
	 * initView looks up views by id, so the activity's layout must already be set. The log camera
	 * listener added here stays until removeLogCameraListener is called.
	 */
	public BaseCameraPlay(Activity activity) {
		this.activity=activity;
		initView();
		requestQueue = Netroid.newDefaultRequestQueue(activity.getApplicationContext());
		MessageHelper.addLogCameraListener(this);
	}
	
	/**
	 * If device info is not loaded yet, loading starts without playing and the user is asked to
	 * try again. Encrypted devices get the camera's password stored as their verify code. A single
	 * camera opens EZRealPlayActivity directly; several cameras open a picker, and the choice
	 * comes back through onCameraItemClick.
	 */
	private void ezFullScreenPlayHandle(){
		if(mDeviceInfo == null){
			loadEZDeviceInfo(lastCamera.getCameraId(),false);
			ToastUtils.show("获取设备信息，请稍后再试");
			return;
		}

		if (mDeviceInfo.getIsEncrypt() == 1) {
			DataManager dm = DataManager.getInstance();
			if(lastCamera != null){
				dm.setDeviceSerialVerifyCode(mDeviceInfo.getDeviceSerial(), lastCamera.getPassword());
			}
		}

    	List<EZCameraInfo> cameraList = mDeviceInfo.getCameraInfoList();
    	if (mDeviceInfo.getCameraNum() <= 0 || cameraList == null || cameraList.size() <= 0) {
    		LogUtil.d(TAG, "cameralist is null or cameralist size is 0");
            return;
        }

        if (mDeviceInfo.getCameraNum() == 1 && cameraList != null && cameraList.size() == 1) {
        	LogUtil.d(TAG, "cameralist have one camera");
        	EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);
            if (cameraInfo == null) {
                return;
            } 
            isPlayActivityRun = true;
            // The preview is marked off and stopped before the full-screen activity takes over the
            // stream.
            PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, false);
            stopRealPlay();
            Intent intent = new Intent(activity, EZRealPlayActivity.class);
    		intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
    		intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", mDeviceInfo);
    		intent.putExtra("savePlayLog", true);
    		intent.putExtra("displayMenu", displayMenu);
    		intent.putExtra("cameraCreator", lastCamera.getCreateUserId());//摄像头创建者
    		intent.putExtra("cameraFullSerial", lastCamera.getFullSerial());
    		activity.startActivity(intent);
        } else {
        	SelectCameraDialog selectCameraDialog = new SelectCameraDialog();
        	selectCameraDialog.setEZDeviceInfo(mDeviceInfo);
        	selectCameraDialog.setCameraItemClick(this);
        	selectCameraDialog.show(activity.getFragmentManager(), "onPlayClick");
        }
	}
	/**
	 * Maps a connection status to a string resource; any code not listed gives the unknown text.
	 * Example: 9 gives device_not_on_line, and 4 falls to pppp_status_unknown.
	 */
	private String getCameraStatus(int connectionStatus) {
		int status_id;
		switch (connectionStatus) {
		case 0:
			status_id = R.string.pppp_status_connecting;
			break;
		case 1:
			status_id = R.string.pppp_status_pwd_error;
			break;
		case 2:
			status_id = R.string.pppp_status_max_user;
			break;
		case 5:
			status_id = R.string.pppp_status_invalid_id;
			break;
		case 100:
			status_id = R.string.pppp_status_online;
			break;
		case 101:
			status_id = R.string.pppp_status_connect_error;
			break;
		case 9:
			status_id = R.string.device_not_on_line;
			break;
		case 10:
			status_id = R.string.pppp_status_connect_timeout;
			break;
		case 11:
			status_id = R.string.pppp_status_disconnect;
			break;
		case 12:
			status_id = R.string.pppp_status_check_user;
			break;
		default:
			status_id = R.string.pppp_status_unknown;
			break;
		}
		return activity.getResources().getString(status_id);
	}

	/**
	 * Runs when the player reports camera info (what 100). setVideoLevel returns early unless
	 * camera info, player and device info are all set.
	 */
	private void handleGetCameraInfoSuccess() {
		LogUtil.infoLog(TAG, "handleGetCameraInfoSuccess");
		
		setVideoLevel();
	}
	/**
	 * Drops snapshots for other cameras or stale user ids; the camera id match here ignores case.
	 * The bitmap is decoded on the UI thread.
	 */
	@Override
	public void handleIpCamClientBSSnapshotNotify(final long userId, final String cameraId, final byte[] bImage, final int len){
		if(StringUtils.isEmpty(cameraId) || lastCamera == null || lastCamera.getUserId() != userId || !cameraId.equalsIgnoreCase(lastCamera.getCameraId())){
    		return ;
    	}
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap temp = BitmapFactory.decodeByteArray(bImage, 0, len);
				if (temp != null) {
					BitmapDrawable bd1 = new BitmapDrawable(activity.getResources(), temp);
					try {
						// Saves to the cache file that clientInitNativeCaller and
						// showDefaultCacheImage read later.
						FileUtil.drawableTofile(bd1, lastCamera.getCameraId() + ".jpg");
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (loadCameraLy != null) {
						 
						homeCameraImage.setBackgroundDrawable(bd1);
						homeCameraImage.setSelected(false);
					}
				}
			}
		});
		
	}
	@Override
	public void handleLogCamera(final BaseLogCameraCommand response){
		if(lastCamera == null || response == null || !response.isResult()){
			return;
		}
		String cameraId  = response.getCameraId();
		String cameraId1 =  lastCamera.getCameraId();
		if(!StringUtils.isEmpty(cameraId) && !StringUtils.isEmpty(cameraId1) && cameraId.equals(cameraId1)){
			lastCamera.setCount(response.getCount());
			cameraOnlineCountBt.setText("连接数："+lastCamera.getCount());
		}
	};
	@Override
	public boolean handleMessage(Message msg) {
		if (activity.isFinishing()){
			return false;
		}
		// 100-127 为萤石播放器回调消息
		switch (msg.what) {
		case MSG_AUTO_START_PLAY:
			startRealPlay();
			break;
		case 100:
			// Player stages move the progress text to 20, 40, 60 and 80 percent.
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
			ErrorInfo data = (ErrorInfo) msg.obj;
			break;
		case MSG_PLAY_UI_UPDATE:
			updateRealPlayUI();
			break;
		case MSG_HIDE_PAGE_ANIM:
			hidePageAnim();
			break;
		case MSG_PREVIEW_START_PLAY:
			// Resets mStatus so the start guard passes whatever the previous state was.
			mStatus = 0;
			startRealPlay();
			break;
		default:
			break;
		}
		return false;
	}

	private void updateRealPlayUI() {
		
	}

	private void handlePlayFail(Object obj) {
		// If no ErrorInfo arrives, the code stays 0, which goes to the default branch of
		// updateRealPlayFailUI.
		int errorCode = 0;
		if (null != obj) {
			 ErrorInfo errorInfo = (ErrorInfo) obj;
			 errorCode = errorInfo.errorCode;
			 LogUtil.debugLog(TAG, "handlePlayFail:" + errorInfo.errorCode);
		}
		
		hidePageAnim();
		stopRealPlay();
		updateRealPlayFailUI(errorCode);
	}

	private void handlePlaySuccess(Message msg) {
		// A success that arrives after stopRealPlay is ignored, so a stopped preview does not
		// switch back to playing.
		if (mStatus == REALPLAY_STATUS_STOP) {
			return;
		}
		LogUtil.d(TAG, "handlePlaySuccess");
		if (!mRealPlaySv.isSelected()) {
			mRealPlaySv.setBackgroundDrawable(null);
			mRealPlaySv.setSelected(true);
		}
		
		// Once in PLAY, stopRealPlay will write the close log, and startRealPlay becomes a no-op.
		mStatus = REALPLAY_STATUS_PLAY;
		
		setRealPlaySuccessUI();
		
		if(lastCamera != null){
			BaseLogCameraHelper.saveLogCamera(activity, lastCamera.getCameraId(), lastCamera.getCameraName(), 1);
		}
		IPCamHelper.ezDeviceSnapshotsHandle(mDeviceInfo,mEZPlayer);
		
	}
	private void hidePageAnim() {
		// Removes any pending delayed hide so it cannot fire again later.
		mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
		closeCameraLoadingAnim();
	}

	/**
	 * A tap on either video surface. If the start button is showing, the preview is not running,
	 * so only OPEN_CAMERA is cleared. Otherwise the preview is stopped and the start button comes
	 * back.
	 */
	private void homeCameraImageHandle() {
		if (lastCamera == null) {
			startOrStopCameraImage.setVisibility(View.VISIBLE);
			ToastUtils.show("您还未设置摄像头哦！");
			return;
		}
		if(startOrStopCameraImage.getVisibility()==View.VISIBLE){
			PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA,false);
		}else{
			closeCamImage();
			closeCameraLoadingAnim();
			startOrStopCameraImage.setVisibility(View.VISIBLE);
			PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA,false);
		}
	}

	/**
	 * If the service is still unbound after the start request, no play listener is added on this
	 * call.
	 */
	private void initCameraListen() {
		if (!PrivovelApp.getInstance().isBridgeServiceBind()) {
			 startCameraServerice();
		}
		if(PrivovelApp.getInstance().isBridgeServiceBind()){
			BridgeService.addPlayListener(this);
		}
	}

	public void toggleCamera(){
		if (cameraRootLayout.getVisibility() == View.VISIBLE) {
			cameraRootLayout.setVisibility(View.GONE);
		} else {
			cameraRootLayout.setVisibility(View.VISIBLE);
		}
	}
	public void showOrHideCamera(boolean show){
		if (show) {
			cameraRootLayout.setVisibility(View.VISIBLE);
		} else {
			cameraRootLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Renderer callback. The UI work is passed to frushHandler.
	 */
	@Override
	public void initComplete(int permissionsFlag, int initCamera, int initVerticalView) {
		 frushHandler.sendEmptyMessage(0);
	}
	
	private void initView() {
		cameraRootLayout = activity.findViewById(R.id.ly_camera_root);
		loadCameraLy = activity.findViewById(R.id.camera_loading_ly);
		loadAnimImage = (ImageView) activity.findViewById(R.id.load_anim_image);
		loadingStatusText = (TextView) activity.findViewById(R.id.loading_status_text);
		homeCameraImage = (GLSurfaceView) activity.findViewById(R.id.home_camera_image);
		// The renderer must be attached to the GLSurfaceView before the view is used; MyRender
		// also reports initComplete back to this object.
		myRender = new MyRender(homeCameraImage);
		myRender.setListener(this);
		
        //set renderer
        homeCameraImage.setRenderer(myRender);
        homeCameraImage.getHolder().setFormat(PixelFormat.RGB_565);
        startOrStopCameraImage = (ImageView)activity. findViewById(R.id.start_or_stop_camera_image);
        cameraOnlineCountBt = (Button)activity.findViewById(R.id.bt_camera_online_count);
        cameraFullScreenBt = (Button)activity.findViewById(R.id.bt_camera_full_screen);

		startOrStopCameraImage.setOnClickListener(this);
		cameraFullScreenBt.setOnClickListener(this);
		homeCameraImage.setOnClickListener(this);
		homeCameraImage.setBackgroundResource(R.drawable.camera_banner);
		homeCameraImage.setSelected(false);
		
			// Registered once here and removed in onDestroy. showCameraLoadingAnim adds it again
			// while the service is bound.
			BridgeService.addDeviceStatusListener(this);

		//萤石云
		mRealPlaySv = (SurfaceView)activity. findViewById(R.id.ys_real_play_sv);
		mRealPlaySh = mRealPlaySv.getHolder();
		mRealPlaySh.addCallback(this);

		// Uses this object as its Callback; startRealPlay gives it to EZPlayer, so player messages
		// reach handleMessage.
		mHandler = new Handler(this);

		mRealPlaySv.setOnClickListener(this);
	}
	/**
	 * Checks IPCamHelper's cache first. If cached info has cameras, the first one is chosen and,
	 * if startPlay is set, playback starts at once on the calling thread. Otherwise the info is
	 * fetched on a new thread and cached. On that path only single-camera devices set mCameraInfo
	 * or auto-start; multi-camera devices are only stored.
	 */
	private void loadEZDeviceInfo(final String deviceSerial,final boolean startPlay){
		mDeviceInfo = IPCamHelper.getEZDeviceInfo(deviceSerial);
		if (mDeviceInfo != null) {
			List<EZCameraInfo> cameraList = mDeviceInfo.getCameraInfoList();
			if (mDeviceInfo.getCameraNum() <= 0 || cameraList == null || cameraList.size() <= 0) {
	    		LogUtil.d(TAG, "cameralist is null or cameralist size is 0");
	            return;
	        }
			mCameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);
			if(startPlay){
				startRealPlay();
			}
			return;
		}
		new Thread() {
			public void run() {
				try {
					// A network call, so it runs on this worker thread. mDeviceInfo is also
					// assigned here, not on the UI thread.
					EZDeviceInfo deviceInfo = EzvizApplication.getOpenSDK().getDeviceInfo(deviceSerial);
					IPCamHelper.addEZDeviceInfo( deviceSerial, deviceInfo) ;
					mDeviceInfo = deviceInfo;
					if (mDeviceInfo != null) {
						List<EZCameraInfo> cameraList = mDeviceInfo.getCameraInfoList();
						if (mDeviceInfo.getCameraNum() <= 0 || cameraList == null || cameraList.size() <= 0) {
				    		LogUtil.d(TAG, "cameralist is null or cameralist size is 0");
				            return;
				        }
						if (mDeviceInfo.getCameraNum() == 1 && cameraList != null && cameraList.size() == 1) {
				        	LogUtil.d(TAG, "cameralist have one camera");
				            mCameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);
				            if(startPlay){
				            	activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										startRealPlay();
									}
							    });
							}
				        }
					}else{
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.show("获取设备对象信息失败");
							}
					    });
					}
				} catch (BaseException e) {
					e.printStackTrace();
					// Any SDK error resets the preview to its stopped state before the error code
					// is examined.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeCameraLoadingAnim();
							startOrStopCameraImage.setVisibility(View.VISIBLE);
					   		PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, false);
						}
				    });
					final int error = e.getErrorCode();
					final String message = e.getMessage();
					// For 110001, a new token is requested only when the current access token is
					// empty; otherwise the SDK message is shown.
					if(error == 110001){
						if(StringUtil.isEmpty(EzvizApplication.getOpenSDK().getEZAccessToken().getAccessToken())){
							EZAccessTokenHelper.loadEZAccessTokenHandle(activity, requestQueue);
						}else{
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(message);
								}
						    });
						}
					}else if(error == 110002 || error == 110003){
						EZAccessTokenHelper.loadEZAccessTokenHandle(activity, requestQueue);
					}else if(error == 400902){//访问token超时
						EZAccessTokenHelper.loadEZAccessTokenHandle(activity, requestQueue);					
					}else{
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.show(message);
							}
					    });
					}
				}
			}
		}.start();
	}
	/**
	 * Chosen from the multi-camera dialog. The chosen camera replaces mCameraInfo, and the preview
	 * is stopped before EZRealPlayActivity opens.
	 */
	@Override
	public void onCameraItemClick(EZDeviceInfo deviceInfo, int position) {
		mCameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, position);
        if (mCameraInfo == null) {
            return;
        }
        isPlayActivityRun =true;
        PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, false);
        stopRealPlay();
		
		Intent intent = new Intent(activity, EZRealPlayActivity.class);
		intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", mCameraInfo);
		intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
		intent.putExtra("savePlayLog", true);
		intent.putExtra("displayMenu", displayMenu);
		intent.putExtra("cameraCreator", lastCamera.getCreateUserId());//摄像头创建者
		intent.putExtra("cameraFullSerial", lastCamera.getFullSerial());
		activity.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Both video surfaces share one handler, so the tap behaves the same on either playback
		// path.
		switch (v.getId()) {
		case R.id.start_or_stop_camera_image:
			startOrStopCameraImageHandle();
			break;
		case R.id.bt_camera_full_screen:
			cameraFullScreenHandle();
			break;
		case R.id.home_camera_image:
		case R.id.ys_real_play_sv:
			homeCameraImageHandle();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Releases the player, clears pending delayed messages and sets mHandler to null. After this,
	 * no method that posts to mHandler may run.
	 */
	public void onDestroy() {
		try {
			BridgeService.removeDeviceStatusListener(this);
	        if (mEZPlayer != null) {
	        	mEZPlayer.release();
	    	}
	        mHandler.removeMessages(MSG_AUTO_START_PLAY);
	        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
	        mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
	        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
	        mHandler = null;
			if(requestQueue != null){
				requestQueue.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If a full-screen activity was just launched, the preview is left running. Otherwise it is
	 * stopped and OPEN_CAMERA cleared.
	 */
	public void onPause() {
		if(!isPlayActivityRun){
			PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA,false);
			closeCamImage();
			startOrStopCameraImage.setVisibility(View.VISIBLE);
			closeCameraLoadingAnim();
		}
	}

	/**
	 * Coming back from full screen with the preview running (start button hidden) restarts it. The
	 * flag is cleared in every case, so later pauses stop the preview again.
	 */
	public void onResume(){
		try {
			initCameraListen();
			if(isPlayActivityRun && startOrStopCameraImage.getVisibility() == View.GONE){
				startCamImage();
			}
			isPlayActivityRun =false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Re-adds the play listener, then reconnects the current camera through the path that fits its
	 * type; EZ cameras auto-start once device info is ready.
	 */
	public void reStartCamera(){
		try {
			initCameraListen();
			if (lastCamera != null) {
				boolean ezCamera =  IPCamHelper.isEZCamera( lastCamera);
				if(ezCamera){//萤石云
					loadEZDeviceInfo(lastCamera.getCameraId(),true);
				}else{
					clientInitNativeCaller();
				}
				 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void removeCameraListen() {
		if (PrivovelApp.getInstance().isBridgeServiceBind()) {
			BridgeService.removePlayListener((PlayListener)this);
		}
	}
	public void removeLogCameraListener() {
		MessageHelper.removeLogCameraListener(this);
	}
	/**
	 * Shows the error, restores the start button and records the preview as off.
	 */
	private void setRealPlayFailUI(String error) {
		ToastUtils.show(error);
		closeCameraLoadingAnim();
		startOrStopCameraImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.start_camera));
		startOrStopCameraImage.setVisibility(View.VISIBLE);
		PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, false);
	}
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
	 * Applies the level only to the camera info object and shows the matching quality toast; a
	 * level outside the three checked shows no toast.
	 */
	private void setVideoLevel() {
		if (mCameraInfo == null || mEZPlayer == null || mDeviceInfo == null) {
        	return;
        }
        mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());
        if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
            ToastUtils.show(R.string.quality_flunet);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            ToastUtils.show(R.string.quality_balanced);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            ToastUtils.show(R.string.quality_hd);
        }
	}
	/**
	 * Picking the same camera id again does nothing. A running preview of the previous camera is
	 * stopped first, with its user id captured now. A null camera just clears the selection.
	 * Otherwise the OPEN_CAMERA setting decides between connecting at once and showing the cached
	 * image; for EZ cameras the device info is preloaded either way.
	 */
	public void showCamImage(WsnCameraBean camera){
		try {
			if(camera != null && lastCamera != null && camera.getCameraId().equals(lastCamera.getCameraId())){
				return;
			}
			boolean isopenCamera = PrivovelApp.getInstance().getBooleanFromSetting(Constants.OPEN_CAMERA, false);
			if(lastCamera != null && isopenCamera){
				boolean ezCamera = IPCamHelper.isEZCamera( lastCamera);
		    	if(ezCamera){//萤石云
		    		stopRealPlay();
		    	}else{
		    		new Thread(new StopPPPPThread(lastCamera.getUserId(),lastCamera.getCameraId(),lastCamera.getCameraName())).start();// 断开连接
		    	}
		    }
			WsnCameraBean dev = this.lastCamera;
			lastCamera = camera;
			
			if (camera == null) {
				return;
			}
			String camera_id =  camera.getCameraId();
			boolean ezCamera = IPCamHelper.isEZCamera( camera);
			
				if(camera != null && isopenCamera){
					// Shows the loading layer and cached image before the connection starts.
					Message msg = new Message();
					msg.what = 100;
					videoDataHandler.sendMessage(msg);
					if(ezCamera){//萤石云
						loadEZDeviceInfo(camera_id,true);
					}else{
						clientInitNativeCaller();
					}
					return;
				}else if(camera != null && !isopenCamera){
					if(ezCamera){//萤石云
						loadEZDeviceInfo(camera_id,false);
					}
					showDefaultCacheImage();
					return;
				}
				showDefaultCacheImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

    /**
     * Marks the preview as on (OPEN_CAMERA true) and shows the loading layer. It keeps only the
     * surface for the camera's path visible. Native cameras also show the last known status text.
     */
    private void showCameraLoadingAnim() {
    	if(PrivovelApp.getInstance().isBridgeServiceBind()){
            BridgeService.addDeviceStatusListener(this);
    	}
    	startOrStopCameraImage.setVisibility(View.GONE);
		loadCameraLy.setVisibility(View.VISIBLE);
		PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, true);
		if (animationDrawable == null) {
			animationDrawable = (AnimationDrawable) loadAnimImage.getDrawable();
		}
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		boolean ezCamera = IPCamHelper.isEZCamera( lastCamera);
		if(ezCamera){//萤石云
			if (homeCameraImage.getVisibility() == View.VISIBLE
					|| homeCameraImage.getVisibility() == View.INVISIBLE) {
				homeCameraImage.setVisibility(View.GONE);
			}
			if (mRealPlaySv.getVisibility() == View.GONE
					|| mRealPlaySv.getVisibility() == View.INVISIBLE) {
				mRealPlaySv.setVisibility(View.VISIBLE);
			}
		}else{
			if (homeCameraImage.getVisibility() == View.GONE
					|| homeCameraImage.getVisibility() == View.INVISIBLE) {
				homeCameraImage.setVisibility(View.VISIBLE);
			}
			if (mRealPlaySv.getVisibility() == View.VISIBLE
					|| mRealPlaySv.getVisibility() == View.INVISIBLE) {
				mRealPlaySv.setVisibility(View.GONE);
			}
			showCameraStatus(lastCamera.getCameraType());
		}
	}
	/**
	 * Always updates the status text. It acts further only after the camera has reached online and
	 * then reports something other than 100. Example: 0 shows the loading animation again, 12
	 * changes nothing, and 9 closes the preview with a failure toast.
	 */
	private void showCameraStatus(int connectionStatus) {
		if(loadingStatusText !=null && lastCamera != null){
			String cameraName =lastCamera.getCameraName();
			String cameraStatus = getCameraStatus(connectionStatus);
			loadingStatusText.setText("【" + cameraName + "】" + cameraStatus);
			// 100: 在线, 0: 连接中, 12: 设备用户验证
			if(lastCamera.isCameraconnect()&&connectionStatus != 100){
				if(connectionStatus==0){
					startOrStopCameraImage.setVisibility(View.GONE);
					loadCameraLy.setVisibility(View.VISIBLE);
					if (animationDrawable == null) {
						animationDrawable = (AnimationDrawable) loadAnimImage.getDrawable();
					}
					if (!animationDrawable.isRunning()) {
						animationDrawable.start();
					}
				}else if(connectionStatus==12){
					
				}else{
					closeCamImage();
					ToastUtils.show("摄像机视频流通信连接失败，请检查网络是否通畅");
					closeCameraLoadingAnim();
					startOrStopCameraImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.start_camera));
					startOrStopCameraImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Shows the surface for the current path, with the cached snapshot if one exists or the banner
	 * if not. Both set selected to false, so the first live frame or play success clears them.
	 * With no camera, the native view is reset and loading is hidden.
	 */
	public synchronized void showDefaultCacheImage() {
		try {
			boolean ezCamera = IPCamHelper.isEZCamera( lastCamera);
			if(ezCamera){//萤石云
				if (mRealPlaySv.getVisibility() == View.GONE
						|| mRealPlaySv.getVisibility() == View.INVISIBLE) {
					mRealPlaySv.setVisibility(View.VISIBLE);
				}
			}else{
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
				Bitmap loacalBitmap = FileUtil.getLocalBitmap(lastCamera.getCameraId() + ".jpg"); // 从本地取缓存图片
				if (loacalBitmap != null) {
					if(ezCamera){//萤石云
						mRealPlaySv.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), loacalBitmap));
						mRealPlaySv.setSelected(false);
					}else{
						
						homeCameraImage.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), loacalBitmap));
						homeCameraImage.setSelected(false);
					}
				} else {
					if(ezCamera){//萤石云
						mRealPlaySv.setBackgroundResource(R.drawable.camera_banner);
						mRealPlaySv.setSelected(false);
					}else{
						homeCameraImage.setBackgroundResource(R.drawable.camera_banner);
						homeCameraImage.setSelected(false);
					}
					
				}
			} else {
				homeCameraImage.setBackgroundResource(R.drawable.camera_banner);
				homeCameraImage.setSelected(false);
				closeCameraLoadingAnim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only the continue button starts the preview; the other button has no listener.
	 */
	private void showOpenCameraDialog(){
		new PromptMessageDialog.Builder(activity).setTitle("网络提示").setMessage("当前网络非WiFi状态，会消耗大量数据流量，是否继续监控？")
		.setPositiveButton("停止监控", null).setNegativeButton("继续监控", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startCamImage();
			}
		}).create().show();
	}
	/**
	 * Hides the start button first. Without a camera, only the default image is shown.
	 */
	public void startCamImage(){
        if (startOrStopCameraImage != null) {
        	startOrStopCameraImage.setVisibility(View.GONE);
        }
        if (lastCamera == null) {
            showDefaultCacheImage();
            return;
        }
        
        reStartCamera();
	}
	public void startCameraServerice() {
		if (!PrivovelApp.getInstance().isBridgeServiceBind()) {
			PrivovelApp.getInstance().startCameraService(activity);
		}
	}
	/**
	 * Network status 2 starts at once; any other status asks for confirmation first.
	 */
	public void startOrStopCameraImageHandle() {
		if (lastCamera == null) {
			startOrStopCameraImage.setVisibility(View.VISIBLE);
			ToastUtils.show("您还未设置摄像头哦！");
			return;
		}
		int networkConnectStatus = NetworkHelper.getInstance().NetworkConnectStatus(PrivovelApp.getInstance());
		// 2: WiFi 网络
		if(networkConnectStatus == 2){
			startCamImage();
		}else{
			showOpenCameraDialog();
		}
	}
	/**
	 * 开始播放
	 */
	private void startRealPlay() {
		// Does nothing while STARTING or PLAYING. With no network, it shows the failure UI and
		// leaves mStatus unchanged.
		LogUtil.debugLog(TAG, "startRealPlay");
		if (mStatus == REALPLAY_STATUS_START || mStatus == REALPLAY_STATUS_PLAY) {
			return;
		}
		
		if (!ConnectionDetector.isNetworkAvailable(activity)) {
			setRealPlayFailUI(activity.getString(R.string.realplay_play_fail_becauseof_network));
			return;
		}
		
		// Set before the player is built so that a second call during setup returns early.
		mStatus = REALPLAY_STATUS_START;

		setRealPlayLoadingUI();
		
		if (mCameraInfo != null) {
			if (mEZPlayer != null) {
				// Only one player is kept; the old one is released before it is replaced.
				mEZPlayer.release();
			}

			mEZPlayer = EzvizApplication.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
			if (mEZPlayer == null) {
	    		return;
	    	}
			
			if(mDeviceInfo == null){
				return;
			}

			// The verify code comes from the camera's password, which is also cached in
			// DataManager. Without a camera, it is read back from that cache.
			if (mDeviceInfo.getIsEncrypt() == 1) {
				DataManager dm = DataManager.getInstance();
				String verifyCode = "";
				if(lastCamera != null){
					verifyCode = lastCamera.getPassword();
					dm.setDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial(), verifyCode);
				}else{
					verifyCode = dm.getDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial());
				}
    			mEZPlayer.setPlayVerifyCode(verifyCode);
    		}
		    
			mEZPlayer.setHandler(mHandler);
		    mEZPlayer.setSurfaceHold(mRealPlaySh);
		    mEZPlayer.startRealPlay();
		} else if (mRtspUrl != null) {
			mEZPlayer = EzvizApplication.getOpenSDK().createPlayerWithUrl(mRtspUrl);
			if (mEZPlayer == null) {
				return;
			}
			
			mEZPlayer.setHandler(mHandler);
			mEZPlayer.setSurfaceHold(mRealPlaySh);
			mEZPlayer.startRealPlay();
		}
		
		updateLoadingProgress(0);
		// Fetches a still frame for the cache on a worker thread, separate from the stream.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String deviceSerial = mCameraInfo.getDeviceSerial();
					String captureUrl = EzvizApplication.getOpenSDK().captureCamera(deviceSerial, mCameraInfo.getCameraNo());
					if (captureUrl != null) {
						// Glide's get() blocks until loading ends, so it must stay off the UI
						// thread. The bitmap is sized to the native view's current width and
						// height.
						final Bitmap myBitmap = Glide.with(activity).load(captureUrl).asBitmap().centerCrop().into(homeCameraImage.getWidth(), homeCameraImage.getHeight()).get();
						if (myBitmap != null) {
							FileUtil.bitmapTofile( myBitmap, deviceSerial+".jpg");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									boolean ezCamera = IPCamHelper.isEZCamera( lastCamera);
									// The still frame is shown only if the camera is still EZ and
									// no live video has replaced the placeholder yet.
									if(ezCamera && !mRealPlaySv.isSelected()){
										mRealPlaySv.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), myBitmap));
									}
								}
						    });
						}
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Writes the close log only if playback had succeeded. Setting STOP makes late success
	 * messages be ignored. The player is only stopped here; it is released by the next
	 * startRealPlay or by onDestroy.
	 */
	private void stopRealPlay() {
		if (lastCamera != null && mStatus == REALPLAY_STATUS_PLAY) {
			BaseLogCameraHelper.saveLogCamera(activity, lastCamera.getCameraId(), lastCamera.getCameraName(), 0);
		}

		LogUtil.debugLog(TAG, "stopRealPlay");
		mStatus = REALPLAY_STATUS_STOP;

		if (mEZPlayer != null) {
			mEZPlayer.stopRealPlay();
		}
		showDefaultCacheImage();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mEZPlayer != null) {
	    	mEZPlayer.setSurfaceHold(holder);
		}
		mRealPlaySh = holder;
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mEZPlayer != null) {
	    	mEZPlayer.setSurfaceHold(null);
		}
		mRealPlaySh = null;
	}

	/**
	 * Stores the progress in the view's tag. After 500 ms, if no newer step has replaced the tag,
	 * a random bump of 0-19 is added; for example 40 becomes between 40% and 59%. The delayed text
	 * drops the camera name.
	 */
	private void updateLoadingProgress(int progress) {
		final int progress1 = progress;
		if(loadingStatusText !=null && lastCamera != null){
			loadingStatusText.setTag(progress);
			String cameraName =lastCamera.getCameraName();
			String camera_desc_progress =progress1 + "%";
			loadingStatusText.setText("【" + cameraName + "】" + camera_desc_progress);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (loadingStatusText != null) {
						Integer oldProgress = (Integer) loadingStatusText.getTag();
						if (oldProgress != null && oldProgress == progress1) {
							Random rand = new Random();
							int temp = progress1 + rand.nextInt(20);
							loadingStatusText.setText(temp + "%");
						}
					}
				}
			}, 500);
		}
	}
	/**
	 * Codes 400035 and 400036 show a toast and fall through to the codes that have no message, so
	 * no second tip is shown. Without a message, the UI is reset quietly. Code 400902 goes to
	 * login again and skips the reset. Unlisted codes get a tip built by Utils.getErrorTip.
	 */
	private void updateRealPlayFailUI(int err) {
		String errorStrID = null;
		LogUtil.i(TAG, "updateRealPlayFailUI: errorCode:" + err);
		switch (err) {
			case 400035:
			case 400036:
				ToastUtils.show("密码错误");
				// 继续执行，不再弹出其它提示
			case 101011:
			case 120005:
				errorStrID = null;
				break;
			case 380045:
				errorStrID = activity.getString(R.string.remoteplayback_over_link);
				break;
			case 400034:
				errorStrID = activity.getString(R.string.realplay_fail_connect_device);
				break;
			case 400901:
				if (mCameraInfo != null) {
					// The camera info is marked as not shared before the device-not-exist message
					// is shown.
					mCameraInfo.setIsShared(0);
				}
				errorStrID = activity.getString(R.string.realplay_fail_device_not_exist);
				break;
			case 400902:
				ActivityUtils.goToLoginAgain(activity);
				return;
			case 400903:
				errorStrID = "请在萤石客户端关闭终端绑定";
				break;
			default:
				errorStrID = Utils.getErrorTip(activity,R.string.realplay_play_fail, err);
				break;
		}

		if (!TextUtils.isEmpty(errorStrID)) {
			setRealPlayFailUI(errorStrID);
		} else {
			closeCameraLoadingAnim();
			startOrStopCameraImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.start_camera));
			startOrStopCameraImage.setVisibility(View.VISIBLE);
	   		PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, false);

		}
	}


	/**
	 * Values for mStatus: STOP ignores late success, START blocks a second start, and PLAY enables
	 * the close log.
	 */
	private static final int REALPLAY_STATUS_STOP = 2;
	
	private static final int REALPLAY_STATUS_START = 1;
	
	private static final int REALPLAY_STATUS_PLAY = 3;
}
