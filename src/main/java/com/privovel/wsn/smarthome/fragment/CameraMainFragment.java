/*
 * Shows the signed-in user's cameras in a grid and routes every tap, menu choice and background
 * event to the matching screen or connection action. The list comes from a signed HTTP request, is
 * cached raw in app settings, and is merged into CameraMainAdapter so each reload keeps the
 * connection id, type and cover already held for a camera. Cameras that IPCamHelper.isEZCamera
 * accepts get their device info from the EZ open SDK on worker threads. Other cameras get
 * connections opened and closed through IPCamHelper. Status, snapshot and reload callbacks are
 * posted to Handlers so view work runs on the thread that built the fragment; restart and reboot
 * requests are only queued in two sets and replayed from onResume.
 */
package com.privovel.wsn.smarthome.fragment;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.StringUtil;
import com.privovel.im.home.HomeChangeReceiverHelper;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.ui.PersonalCameraSortActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.MarqueeTextView;
import com.privovel.wsn.smarthome.view.MyGridView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.activity.AddOrModifyCameraActivity;
import com.velribex.activity.AlarmLogActivity;
import com.velribex.activity.CameraSettingActivity;
import com.velribex.activity.CameraUserAlarmActivity;
import com.velribex.activity.IReload;
import com.velribex.activity.LocalPictureActivity;
import com.velribex.activity.PlayActivity;
import com.velribex.activity.PlayBackTFActivity;
import com.velribex.activity.PlayForMultiviewActivity;
import com.velribex.activity.SettingUserActivity;
import com.velribex.adapter.CameraMainAdapter;
import com.velribex.bean.BaseResultBean;
import com.velribex.bean.ChannelDetail;
import com.velribex.bean.ImageUpdate;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.customView.CustomMoreDialog;
import com.velribex.helper.EZAccessTokenHelper;
import com.velribex.helper.IPCamHelper;
import com.velribex.http.Netroid;
import com.velribex.interfaces.CameraListenerHelper;
import com.velribex.interfaces.CameraOpInterface;
import com.velribex.interfaces.DeviceStatusListener;
import com.velribex.interfaces.OnCamlistListener;
import com.velribex.service.BridgeService;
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

/**
 * 摄像头
 */
public class CameraMainFragment extends Fragment implements IReload, DeviceStatusListener, 
			CustomMoreDialog.MoreDialogItemOnClick, CameraOpInterface, SelectCameraDialog.CameraItemClick {
	
	/**
	 * Request code used when starting EZRealPlayActivity for a result; onActivityResult does not
	 * match it and passes it on to super.
	 */
	public static final int REQUEST_CODE = 800;
	
	/**
	 * Request code for PersonalCameraSortActivity; only this code together with result code 4000
	 * makes onActivityResult reload the camera list.
	 */
	private static final int CAMERA_SORT_REQUEST_CODE = 3000;
	
	/**
	 * Message codes for cameraOpHandler: this one carries a "uuid" and "opType" bundle from
	 * onReload, while CAMERA_RESTART and CAMERA_RESTORE tell it to drain the restart and reboot
	 * sets.
	 */
	private static final int CAMERA_OP_TYPE_CHANGE = 100;
	
	private static final int CAMERA_RESTART = 200;
	
	private static final int CAMERA_RESTORE = 300;
	
	/** 播放设备 **/
	public static final int TAG_CLICK_PLAY = 1;
	
	/** 设备回放 **/
	public static final int TAG_CLICK_REMOTE_PLAY_BACK = 2;
	
	/** 设置设备 **/
	public static final int TAG_CLICK_SET_DEVICE = 3;
	
	/** 报警消息 **/
	public static final int TAG_CLICK_ALARM_LIST = 4;
	
	/** 请求标示 **/
	private static final String REQUESTS_LOAD_CAMERA_TAG = "requestsLoadCamera";
	
	/**
	 * Also stored through setSrcCamerasetting before opening camera settings, and onResume resets
	 * that value to null.
	 */
	protected static final String TAG = "CameraMainFragment";

	/**
	 * Records which EZ action opened a SelectCameraDialog, so onCameraItemClick knows whether the
	 * chosen channel should play live or open playback; it must be set before the dialog is shown.
	 */
	private int mClickType ;
	
	private CameraMainAdapter cameraAdapter;
	
	private String userNumber;
	
	private MyGridView cameraGridView;
	
	private MarqueeTextView cameraNoticeView;
	
	/**
	 * Maps camera id to camera name and is refreshed by showView for every camera in each loaded
	 * list.
	 */
	private Map<String, String> camNames = new HashMap<String, String>();

	private LinearLayout layoutMain;
	
	/**
	 * Created in onCreateView and stopped in onDestroyView; the list load, the delete request and
	 * the access-token reloads all share it.
	 */
	protected RequestQueue requestQueue;
	
	/**
	 * Built on the first MoreActionOnClick call and reused after that; the order of its item
	 * labels is the index order that onClick switches on.
	 */
	private CustomMoreDialog moreDialog;
	
	/**
	 * Anchor view for the more dialog, taken once from child 1 of the activity's customMenuBar and
	 * cached by get_camparams.
	 */
	private View view;
	
	public View rootView;
	
	/**
	 * Receives what 1000 messages built by receiveDeviceStatus, so bridge status callbacks reach
	 * the grid on this handler's thread.
	 */
	private Handler PPPPMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cameraPPPMsgHandler(msg);
		}
	};
	
	/**
	 * Receives the ImageUpdate built by handleIpCamClientBSSnapshotNotify; it both saves the cover
	 * to a file and redraws it.
	 */
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageUpdate imageUpdate = (ImageUpdate) msg.obj;
			updateCameraImage(imageUpdate.getDid(), imageUpdate.getDrawable());
		}
	};
	
	/**
	 * Ids of cameras to reconnect on the next onResume through CAMERA_RESTORE; a set, so an id
	 * queued twice is reconnected once.
	 */
	private Set<String> reboot = new HashSet<String>();// 重启摄像头
	
	/**
	 * Ids of cameras to reconnect on the next onResume through CAMERA_RESTART; the two sets are
	 * drained by the same resetConnectionCameras.
	 */
	private Set<String> restart = new HashSet<String>();// 重设摄像头
	
	/**
	 * Shows tips for camera reconnect, refresh and similar operations
	 */
	private Handler deviceTipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 shows a fixed retry text and what 1 shows msg.obj; the string concatenation
			// turns a null obj into the text "null" rather than throwing.
			switch (msg.what) {
			case 0:
				ToastUtils.show("稍候重试!");
				break;
			case 1:
				ToastUtils.show("" + (String) msg.obj);
				break;
			}
		}
	};
	
	/** 摄像头相关操作 **/
	private Handler cameraOpHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs every camera operation on this handler's thread, whichever thread onReload or
			// onResume posted from.
			cameraOpMsgHandler(msg);
		}
	};
	
	
	/**
	 * 添加一个摄像头
	 * @param view
	 */
	public void AddCamOnClick(View view) {
		
		// The first label is built from the app name; index 0 opens the add/modify camera screen
		// with userNumber and index 1 opens the scan screen for EZ devices.
		final String[] sids = { getString(R.string.app_name) + "摄像头", "海康/萤石摄像头"};
		
		CustomSingleSelectionDialog<String> choicePlatFormDialog = new CustomSingleSelectionDialog<String>(
				getActivity(), Arrays.asList(sids), "添加设备类型选择", R.layout.item_uuid_list,
				new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
					@Override
					public void convertListItem(CommonViewHolder holder, String data, int position) {
						holder.setText(R.id.uuid_text, data.toString());
					}

					@Override
					public void onItemOnclick(int position, String clientId) {
						switch (position) {
						case 0:
							Intent addCamIntent = new Intent(getActivity(), AddOrModifyCameraActivity.class);
							addCamIntent.putExtra("userNumber", userNumber);
							startActivity(addCamIntent);
							break;
						case 1:
							Intent eZDeviceAddIntent = new Intent();
							eZDeviceAddIntent.setClass(getActivity(), CaptureActivity.class);
							startActivity(eZDeviceAddIntent);
							break;
						default:
							break;
						}
					}
		});
		choicePlatFormDialog.setCanceledOnTouchOutside(true);
		choicePlatFormDialog.show();
	}
	
	
	/**
	 * The anchor view only matters on the first call, because later calls reuse the dialog built
	 * then.
	 */
	public void MoreActionOnClick(View view) {
		if (moreDialog == null) {
			moreDialog = new CustomMoreDialog(getActivity(), view,
					CustomMoreDialog.MODE_DEFAULT, new String[] { "刷新列表", "添加设备", "声波WiFi", 
							"设备排序", "报警设置", "画面监控"}, this, true);
		}
		moreDialog.show();
	}

	
	/**
	 * Camera reconnection
	 * @param camera
	 * @param camera_tmp
	 * @param isFlush
	 */
	private void cameraItemReconnected(final WsnCameraBean camera, final WsnCameraBean camera_tmp, final boolean isFlush){
		// Opening a device connection runs off the calling thread; only the finished tip goes back
		// through deviceTipHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String tip = null;
				if(isFlush){
					tip = "刷新...";
					// On a flush the old connection is torn down and both beans get userId 0, then
					// a 200 ms pause comes before reopening.
					IPCamHelper.destroyCameraConnection(camera_tmp.getCameraId());// 终止播放
					long did = 0;
					camera.setUserId(did);
					camera_tmp.setUserId(did);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else {
					tip = "重连...";
				}
				//打开设备连接
				long did = IPCamHelper.openCameraDevice(camera_tmp);
				camera.setUserId(did);
				camera_tmp.setUserId(did);
				
				Message msg = deviceTipHandler.obtainMessage();
				msg.what = 1 ;
				// Example: a camera named Door on a flush gives the tip "【Door】刷新...", and on a
				// plain reconnect "【Door】重连...".
				msg.obj = "【"+camera.getCameraName() + "】"+ tip ;
				msg.sendToTarget();
			}
		}).start();
	}
	
	
	private void cameraOpMsgHandler(Message msg) {
		// Messages that arrive once the host activity has started finishing are dropped.
		if(getActivity().isFinishing()){
			return;
		}
		// Any exception while handling is printed and the rest of the message is skipped.
		try {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case CAMERA_OP_TYPE_CHANGE:// 摄像头操作
				String uuid= bundle.getString("uuid");
				int opType= bundle.getInt("opType", 0) ;
				// An empty uuid, or an opType that is missing (read as 0) or not positive, is
				// ignored.
				if(!StringUtils.isEmpty(uuid) && opType > 0){
					// camera_tmp is the bean IPCamHelper holds in its cache, camera is the one the
					// grid shows; the branches below copy fields from the first onto the second.
					WsnCameraBean camera_tmp = IPCamHelper.getCacheWsnCameraBean(uuid);
					WsnCameraBean camera = cameraAdapter.getWsnCameraBean(uuid);
					if(opType == 8)//更改头像
					{
						if (camera != null) {
							// Reads "<uuid>.jpg", the same file name that updateCameraImage and
							// refreshCameraCover write.
							Bitmap bm = FileUtil.getLocalBitmap(uuid+".jpg");
							if(bm != null){
								Drawable drawable = new BitmapDrawable(getResources(), bm);
								updateDeviceImage(layoutMain, uuid, drawable);
							}
						}
					}else if(opType == 5){//删除摄像头
						if (camera != null) {
							// The bean leaves the adapter list before its connection is destroyed
							// with the camera's manufacturer.
							cameraAdapter.getCameraDevices().remove(camera);
							cameraAdapter.notifyDataSetChanged();
							IPCamHelper.destroyCameraConnection(uuid, camera.getManufacturers());// 返回销毁
						}
					}else if(opType == 1)//更新摄像头
					{
						// opType 1 needs the cached bean; without it nothing changes.
						if (camera_tmp == null) {
							return;
						}
						// A camera the grid does not yet show is added and connected at once: EZ
						// cameras fetch fresh device info, others open a device and store its id.
						if (camera == null) {
							cameraAdapter.addDevice(camera_tmp);
							cameraAdapter.notifyDataSetChanged();
							// 重启摄像头
							camera_tmp.setUserId(0);
							if(IPCamHelper.isEZCamera(camera_tmp)){
								loadEZDeviceInfo(camera_tmp.getCameraId(), true, false);
							}else {
								camera_tmp.setUserId(IPCamHelper.openCameraDevice(camera_tmp));
							}
						} else {
							// For a camera already in the grid only name and credentials are
							// copied; a non-EZ camera is then queued in restart instead of being
							// reconnected here.
							camera.setCameraName(camera_tmp.getCameraName());
							camera.setAccount(camera_tmp.getAccount());
							camera.setPassword(camera_tmp.getPassword());
							camera.setPasswordEds(camera_tmp.getPasswordEds());
							cameraAdapter.notifyDataSetChanged();
							if(IPCamHelper.isEZCamera(camera_tmp)){
								loadEZDeviceInfo(camera_tmp.getCameraId(), true, false);
							}else {
								// The reconnect waits until onResume posts CAMERA_RESTART.
								restart.add(camera.getCameraId());// 重启摄像头
							}
						}
					}
					else if(opType == 2)//修改名称
					{
						if (camera_tmp == null) {
							return;
						}
						if (camera != null) {
							camera.setCameraName(camera_tmp.getCameraName());
							cameraAdapter.notifyDataSetChanged();
							if(IPCamHelper.isEZCamera(camera)){
								loadEZDeviceInfo(camera.getCameraId(), true, false);
							}
						}
					}
					else if(opType == 3 || opType == 6)//刷新摄像头
					{
						if (camera_tmp == null) {
							return;
						}
						if (camera != null) {
							camera.setCameraName(camera_tmp.getCameraName());
							camera.setAccount(camera_tmp.getAccount());
							camera.setPassword(camera_tmp.getPassword());
							camera.setPasswordEds(camera_tmp.getPasswordEds());
							cameraAdapter.notifyDataSetChanged();
							if(IPCamHelper.isEZCamera(camera)){
								loadEZDeviceInfo(camera.getCameraId(), true, false);
							}else {
								restart.add(camera.getCameraId());// 重启摄像头
							}
						}
					}
					else if(opType == 4)//重启摄像头
					{
						if (camera_tmp == null) {
							return;
						}
						if (camera != null) {
							camera.setCameraName(camera_tmp.getCameraName());
							camera.setAccount(camera_tmp.getAccount());
							camera.setPassword(camera_tmp.getPassword());
							camera.setPasswordEds(camera_tmp.getPasswordEds());
							cameraAdapter.notifyDataSetChanged();
							if(IPCamHelper.isEZCamera(camera)){
								loadEZDeviceInfo(camera.getCameraId(), true, false);
							}else {
								reboot.add(camera.getCameraId());// 重启摄像头
							}
						}
					}else if(opType == 7){//恢复出厂设置
						if(camera != null){
							if(IPCamHelper.isEZCamera(camera)){
								loadEZDeviceInfo(camera.getCameraId(), true, false);
							}else {
								reboot.add(camera.getCameraId());// 重启摄像头
							}
						}
					}
				}
				break ;
			case CAMERA_RESTART:// 重设摄像头
				Log.d("restart", "重设摄像头 跳转");
				// The set is cleared only after resetConnectionCameras has walked all of it; ids
				// added later wait for the next onResume.
				resetConnectionCameras(restart);
				restart.clear();
				break;
			case CAMERA_RESTORE:// 重启摄像头
				Log.d("restart", "重启摄像头 跳转");
				resetConnectionCameras(reboot);
				reboot.clear();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**摄像头 P2P 桥接 回调*/
	private void cameraPPPMsgHandler(Message msg) {
		// Status updates are dropped when no activity is attached or it is finishing; only what
		// 1000 is handled.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 1000:
			Bundle bundle = msg.getData();
			// userId arrives already narrowed to int by receiveDeviceStatus.
			int userId = bundle.getInt("userId");
			String did = bundle.getString("cameraId");
			int status = bundle.getInt("connectionStatus");
			if (layoutMain != null && cameraAdapter != null) {
				updateDeviceStatus(layoutMain, did, userId, status);
			}
			break;
		}
	}
	
	/**
	 * Deal with cameras
	 * @param cameraBean
	 */
	public void changeDeviceOnItemClick(final WsnCameraBean cameraBean) {
		// Screens and dialogs get the bean from IPCamHelper.copyCameraBean, while a reconnect
		// writes the new userId to both it and the adapter's cameraBean.
		final WsnCameraBean cameraBean_tmp = IPCamHelper.copyCameraBean(cameraBean);
		String[] dialogItems = new String[]{"远程监控", "录像回放", "快照查看", "消息查看", "刷新连接", "相关设置"};
		CustomSingleSelectionDialog<String> itemDialog = new CustomSingleSelectionDialog<String>(
				getActivity(), Arrays.asList(dialogItems), cameraBean_tmp.getCameraName(), 
				R.layout.item_uuid_list,
				new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
				@Override
				public void convertListItem(CommonViewHolder holder, String camera, int position) {
					holder.setText(R.id.uuid_text, camera);
				}

				@Override
				public void onItemOnclick(int position, String label) {
				       switch (position) {
				       case 0://远程监控
				    	// For a camera type other than 100 this choice only reconnects and shows
				    	// the tip; PlayActivity opens only for type 100.
				    	if(cameraBean_tmp.getCameraType() != 100){
							cameraItemReconnected(cameraBean, cameraBean_tmp, false);
						}else{
				        	Intent intent = new Intent(getActivity(), PlayActivity.class);
							intent.putExtra("device", cameraBean_tmp);
							intent.putExtra("savePlayLog", false);
							startActivity(intent);
				        }
				    	   
				    	 break;
		               case 1://回放设备
		            	// Playback follows the same split: type 100 opens PlayBackTFActivity, any
		            	// other type only reconnects.
		            	if(cameraBean_tmp.getCameraType()!= 100){
		            		cameraItemReconnected(cameraBean, cameraBean_tmp, false);
		            	}else{
		            		Intent intent = new Intent(getActivity(), PlayBackTFActivity.class);
	    					intent.putExtra("device", cameraBean_tmp);
	    					intent.putExtra("userNumber", userNumber);
	    					startActivity(intent);
		            	}
				         break;
		               case 2://快照查看 查看本地相册
		                Intent intent_photo = new Intent(getActivity(), LocalPictureActivity.class);
		        		intent_photo.putExtra("cameraid", cameraBean_tmp.getCameraId());
		        		intent_photo.putExtra("camera_name", cameraBean_tmp.getCameraName());
		        		startActivity(intent_photo);
		    			break ;
		                case 3:
							Intent alarmIntent = new Intent(getActivity(), AlarmLogActivity.class);
							alarmIntent.putExtra("device", cameraBean_tmp);
							startActivity(alarmIntent);
							break;
		                case 4://刷新 重连
		                	// Same reconnect as above but with isFlush true, so the old connection
		                	// is destroyed first.
		                	cameraItemReconnected(cameraBean, cameraBean_tmp, true);
				         break ;
		                case 5://设置设备 设置界面
		                	// Marks this fragment as where the settings screen was opened from;
		                	// onResume resets the mark.
		                	PrivovelApp.getInstance().setSrcCamerasetting(TAG);
		    				Intent settingIntent = new Intent(getActivity(), CameraSettingActivity.class);
		    				settingIntent.putExtra("device", cameraBean_tmp);
		    				settingIntent.putExtra("userNumber", userNumber);
		    				startActivity(settingIntent);
				            break;
		                 }
				}
		});
		itemDialog.show();
	}


	@Override
	public void deleteCameraResult(String cameraId, String response) {
		// A response that fastjson cannot turn into a bean gives null and shows the failure toast.
		BaseResultBean resultBean = JSON.parseObject(response, BaseResultBean.class);
		if(resultBean == null){
			ToastUtils.show("删除失败,请重试");
		}else{
			if(resultBean.isSuccess()){
				ToastUtils.show(R.string.detail_del_device_success);
				
				//删除摄像头
				String cameraCacheData = PrivovelApp.getInstance().getStringFromSetting( "CAMERA_DEVICES");
				// The cached camera list in "CAMERA_DEVICES" is edited so a later read of the
				// cache no longer holds the deleted camera.
				if(!StringUtils.isEmpty(cameraCacheData)){
					WsnCameraList wsnCameraList = JSON.parseObject(cameraCacheData, WsnCameraList.class);
					List<WsnCameraBean> cameraDevices = wsnCameraList.getCameras();
					WsnCameraBean tempDevice = null;
					for(WsnCameraBean camera : cameraDevices){
						// Ids match ignoring case and only the first match is removed; with no
						// match the cache is not rewritten.
						if(camera.getCameraId().equalsIgnoreCase(cameraId)){
							tempDevice = camera;
							break ;
						}
					}
					if(tempDevice != null){
						cameraDevices.remove(tempDevice);
						// The rewritten cache holds only the success flag and the remaining
						// cameras; other fields of the cached list object are not carried over.
						WsnCameraList wsnCameraListTemp = new WsnCameraList();
						wsnCameraListTemp.setSuccess(true);
						wsnCameraListTemp.setCameras(cameraDevices);
						PrivovelApp.getInstance().saveStringToSetting( "CAMERA_DEVICES", JSON.toJSONString(wsnCameraListTemp));
					}
				}
				//发广播 删除摄像头
				Intent intent = new Intent("refresh_camera_receiver");
				intent.putExtra("uuid", cameraId);
				// opType 5 is the value cameraOpMsgHandler treats as removing a camera from the
				// grid.
				intent.putExtra("opType", 5);
				getActivity().sendBroadcast(intent);
			}else{
				ToastUtils.show(resultBean.getError());
			}
		}
	}
	
	
	/**
	 * Reached only from loadEZDeviceInfo when an EZ fetch fails with code 120018 on a user tap; a
	 * camera missing from IPCamHelper's cache shows no dialog.
	 */
	private void ezCameraErrorCode120018Handle(final String cameraId) {
		WsnCameraBean cameraBean = IPCamHelper.getCacheWsnCameraBean(cameraId);
		if (cameraBean == null)
			return;
		String deviceName = cameraBean.getCameraName();
		new PromptMessageDialog.Builder(getActivity())
				.setTitle("拥有该设备失效")
				.setMessage("设备【" + deviceName + "】已再萤石平台上删除，无法进行相关操作，若要重新添加，请先删除该设备后再重新添加注册")
				.setPositiveButton("删除设备", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//发送删除摄像头请求
						IPCamHelper.deleteCamera(getActivity(), userNumber, cameraId, requestQueue, CameraMainFragment.this);
					}
				}).setNegativeButton("取消", null).create().show();
	}
	
	/**
	 * 点击播放
	 * @param eZDeviceInfo
	 */
	private void ezOnPlayClick(final EZDeviceInfo eZDeviceInfo) {
		// Set before any check so a later SelectCameraDialog choice is routed to live play.
		mClickType = TAG_CLICK_PLAY;
		List<EZCameraInfo> cameraList = eZDeviceInfo.getCameraInfoList();
		// A device with a zero camera count, or with no channel list, or an empty one, does
		// nothing beyond a log line.
		if (eZDeviceInfo.getCameraNum() <= 0 || cameraList == null || cameraList.size() <= 0) {
			LogUtil.d(TAG, "cameralist is null or cameralist size is 0");
			return;
		}
		// Only count 1 with a one-entry list plays straight away; for example count 2 with two
		// channels, or count 1 with two channels, opens SelectCameraDialog instead.
		if (eZDeviceInfo.getCameraNum() == 1 && cameraList != null && cameraList.size() == 1) {
			LogUtil.d(TAG, "cameralist have one camera");
			EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(eZDeviceInfo, 0);
			if (null == cameraInfo) {
				return;
			}
			Intent intent = new Intent(getActivity(), EZRealPlayActivity.class);
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
			intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", eZDeviceInfo);
			intent.putExtra("cameraCreator", AccountUtil.getUser(null).getNumber());//摄像头的持有者
			intent.putExtra("cameraFullSerial", IPCamHelper.getCacheFullSerial(eZDeviceInfo.getDeviceSerial()));
			startActivityForResult(intent, REQUEST_CODE);
		} else {
			SelectCameraDialog cameraDialog = new SelectCameraDialog();
			cameraDialog.setEZDeviceInfo(eZDeviceInfo);
			cameraDialog.setCameraItemClick(this);
			cameraDialog.show(getActivity().getFragmentManager(), "onPlayClick");
		}
	}
	
	/**
	 * 萤石录像回放
	 * @param eZDeviceInfo
	 */
	private void ezOnRemotePlayBackClick(EZDeviceInfo eZDeviceInfo) {
		// Same selection rules as ezOnPlayClick, but a single channel opens the playback list.
		mClickType = TAG_CLICK_REMOTE_PLAY_BACK;
		if (eZDeviceInfo.getCameraNum() <= 0
				|| eZDeviceInfo.getCameraInfoList() == null || eZDeviceInfo.getCameraInfoList().size() <= 0) {
			LogUtil.d(TAG, "cameralist is null or cameralist size is 0");
			return;
		}
		if (eZDeviceInfo.getCameraNum() == 1 && eZDeviceInfo.getCameraInfoList() != null && eZDeviceInfo.getCameraInfoList().size() == 1) {
			LogUtil.d(TAG, "cameralist have one camera");
			EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(eZDeviceInfo, 0);
			if (null == cameraInfo) {
				return;
			}
			Intent intent = new Intent(getActivity(), PlayBackListActivity.class);
			// The playback list opens on the current date from DateTimeUtil.getNow.
			intent.putExtra("queryDate", DateTimeUtil.getNow());
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
			startActivity(intent);
		} else {
			SelectCameraDialog cameraDialog = new SelectCameraDialog();
			cameraDialog.setEZDeviceInfo(eZDeviceInfo);
			cameraDialog.setCameraItemClick(this);
			cameraDialog.show(getActivity().getFragmentManager(), "RemotePlayBackClick");
		}
	}
	
	/**
	 * Called without a view of its own, so it finds the top bar's second child once and uses it as
	 * the dialog anchor.
	 */
	public void get_camparams() {
		if (view == null) {
			view = ((ViewGroup)getActivity().findViewById(R.id.customMenuBar)).getChildAt(1);
		}
		MoreActionOnClick(view);
	}

	@Override
	public void handleIpCamClientBSSnapshotNotify(long did, String nonce, byte[] data, int len) {
		// Snapshot callbacks can arrive after the fragment has left its activity; those are
		// dropped.
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}
		try{
			// decodeByteArray returns null for bytes it cannot decode, so such a snapshot is
			// ignored.
			Bitmap bmpTemp = BitmapFactory.decodeByteArray(data, 0, len);
			if (bmpTemp!= null) {
				BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bmpTemp);
				// The long device id is turned into the camera id through the app's channel
				// details; without a match the image is dropped.
				ChannelDetail channelBean = PrivovelApp.getInstance().getCameraChannelDetail(did);
				if (channelBean == null) {
					return;
				}
				ImageUpdate imageUpdate = new ImageUpdate(channelBean.getCameraId(), bmpDraw);
				// The drawable goes through imageHandler, so file writing and view updates happen
				// on that handler's thread.
				imageHandler.obtainMessage(1, imageUpdate).sendToTarget();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** 加载摄像头 */
	public void loadCameraHandle() {
		// The query carries username and version=2 and is signed with the user's SH sign key and
		// number by SignKeyHelp.createSign.
		List<String> parames = new ArrayList<String>();
		parames.add("username="+userNumber);
		parames.add("version=2") ;
		User user = AccountUtil.getUser(getActivity());
		String url = SmartHomeConstant.getHomeBaseHttp()+"/wsncamera/getCameraList.json?"+SignKeyHelp.createSign(parames, user.getSignKeySH(), user.getNumber()) ;
		// The listener gets the same tag that is set on the request below, together with the
		// shared queue.
		CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(getActivity(), requestQueue, REQUESTS_LOAD_CAMERA_TAG, true) {
			@Override
			public void onSuccess(String jsonResult) {
				FragmentActivity activity = CameraMainFragment.this.getActivity();
				// The response can arrive after the fragment is detached; then nothing is parsed
				// or shown.
				if(activity == null || activity.isFinishing()){
					return;
				}
				WsnCameraList wsnCameraList = JSON.parseObject(jsonResult, WsnCameraList.class);
				if(wsnCameraList == null){
					return;
				}
				// A failed result shows the server's error text, or a fixed text when the server
				// sent none, and leaves cache and grid as they were.
				if(!wsnCameraList.isSuccess()){
					String error = "获取数据失败" ;
					if(wsnCameraList.getError() != null){
						error = wsnCameraList.getError() ;
					}
					ToastUtils.show(error);
					return ;
				}
				// The raw response is cached only on success, and deleteCameraResult later edits
				// this cache.
				PrivovelApp.getInstance().saveStringToSetting( "CAMERA_DEVICES", jsonResult);
				List<WsnCameraBean> cameraList = wsnCameraList.getCameras();
				showView(cameraList);
				
				String cameraNoticeContent = wsnCameraList.getCameraNoticeContent();
				// The notice is shown only when the server flag is set and the text is not empty;
				// otherwise the view is hidden.
				if(wsnCameraList.isShowCameraNotice() && (!StringUtils.isEmpty(cameraNoticeContent))){
					//显示摄像头公告
					cameraNoticeView.setText(cameraNoticeContent);
					cameraNoticeView.setVisibility(View.VISIBLE);
					cameraNoticeView.setFocusable(true);
				}else {
					//隐藏摄像头公告
					cameraNoticeView.setVisibility(View.GONE);
				}
			}
		});
		request.setTag(REQUESTS_LOAD_CAMERA_TAG);
		requestQueue.add(request);
	}
	

	/**
	 * isrefresh false skips the fetch when cached info already has status 1; isClick true lets
	 * error 120018 open the delete dialog instead of a toast.
	 */
	private void loadEZDeviceInfo(final String deviceId, final boolean isrefresh, final boolean isClick) {
		// Without an open SDK nothing is fetched; the toast text depends on whether PrivovelApp has
		// ever initialised it.
		if (EzvizApplication.getOpenSDK() == null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean ishasInitEZSDK = PrivovelApp.getInstance().isInitEzSDK() ;
					if (!ishasInitEZSDK) {
						ToastUtils.show("萤石/海康还未初始化，请重新登录");
					} else {
						ToastUtils.show("萤石/海康初始化已过期，请重新登录");
					}
				}
			});
			return;
		}
		// Example: changeDeviceOnItemClickForEZ calls with isrefresh false only when no info is
		// cached, so this check never stops that call.
		if (!isrefresh) {
			EZDeviceInfo eZDeviceInfo = IPCamHelper.getEZDeviceInfo(deviceId);
			if (eZDeviceInfo != null && eZDeviceInfo.getStatus() == 1) {
				return;
			}
		}
		// The SDK call runs on its own thread, and its result is put in IPCamHelper's cache before
		// any check on the fragment, so the cache is updated even after detach.
		new Thread() {
			@Override
            public void run() {
				try {
					EZDeviceInfo eZDeviceInfo = EzvizApplication.getOpenSDK().getDeviceInfo(deviceId);
					IPCamHelper.addEZDeviceInfo(deviceId, eZDeviceInfo);
					FragmentActivity activity = CameraMainFragment.this.getActivity();
					if(activity == null || activity.isFinishing()){
						return ;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (layoutMain != null
									&& cameraAdapter != null) {
								// The grid entry is redrawn through updateDeviceStatus with userId
								// 0 and status 2.
								updateDeviceStatus(layoutMain, deviceId, 0, 2);
							}
						}
					});
				} catch (BaseException e) {
					e.printStackTrace();
					// 110001 reloads the access token only when the SDK holds an empty token and
					// otherwise shows the message; 110002, 110003 and 400902 always reload it;
					// 120018 without a tap falls through to the toast.
					int errorCode = e.getErrorCode();
					final String message = e.getMessage() ;
					final FragmentActivity hostActivity = CameraMainFragment.this.getActivity();
					if(hostActivity == null){
						return ;
					}
					if(errorCode == 110001){
						String sdkToken = EzvizApplication.getOpenSDK().getEZAccessToken().getAccessToken() ;
						if(StringUtil.isEmpty(sdkToken)){
							//重新获取并登陆
							EZAccessTokenHelper.loadEZAccessTokenHandle(hostActivity, requestQueue);
						}else {
							hostActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(message);
								}
							});
						}
					}else if (errorCode == 110002|| errorCode==110003) {
						//重新获取并登陆
						EZAccessTokenHelper.loadEZAccessTokenHandle(hostActivity, requestQueue);
					}else if(errorCode == 400902){
						EZAccessTokenHelper.loadEZAccessTokenHandle(hostActivity, requestQueue);
					}else if(errorCode == 120018 && isClick){
						hostActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ezCameraErrorCode120018Handle(deviceId);
							}
						});
					}else{
						hostActivity.runOnUiThread(new Runnable() {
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code, REQUEST_CODE included, goes to the superclass.
		if(requestCode == CAMERA_SORT_REQUEST_CODE && resultCode == 4000){
			loadCameraHandle();
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onCameraItemClick(EZDeviceInfo eZDeviceInfo, int position) {
		// TAG_CLICK_ALARM_LIST and TAG_CLICK_SET_DEVICE never open the channel dialog, so they
		// fall into default and do nothing here.
		switch (mClickType) {
		case TAG_CLICK_PLAY:
			// position is the channel index picked in SelectCameraDialog; an index without camera
			// info ends the call.
			EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(eZDeviceInfo, position);
			if (null == cameraInfo) {
				return;
			}
			Intent intent = new Intent(getActivity(), EZRealPlayActivity.class);
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
			intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", eZDeviceInfo);
			intent.putExtra("cameraCreator", AccountUtil.getUser(null).getNumber());//摄像头的持有者
			intent.putExtra("cameraFullSerial", IPCamHelper.getCacheFullSerial(eZDeviceInfo.getDeviceSerial()));
			startActivityForResult(intent, REQUEST_CODE);
			break;

		case TAG_CLICK_REMOTE_PLAY_BACK:
			EZCameraInfo cameraInfo2 = EZUtils.getCameraInfoFromDevice(eZDeviceInfo, position);
			if (null == cameraInfo2) {
				return;
			}
			Intent intent2 = new Intent(getActivity(), PlayBackListActivity.class);
			intent2.putExtra("queryDate", DateTimeUtil.getNow());
			intent2.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo2);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(CustomMoreDialog dialog,View view, int index, String text) {
		// Indices follow the label order in moreDialog: refresh, add, sound-wave WiFi, sort, alarm
		// settings, multi-view.
		switch (index) {
		case 0:
			moreDialog.cancel();
			loadCameraHandle();
			break;
		case 1:
			moreDialog.cancel();
			AddCamOnClick(view);
			break;
		case 2:
			moreDialog.cancel();
			Intent ithome = new Intent(getActivity(), AutoWifiResetActivity.class);
			ithome.putExtra("jumpVoiceDeviceWifiSet", true);
			startActivity(ithome);
			break;
		case 3:
			moreDialog.cancel();
			Intent dastartIntent = new Intent(getActivity(), PersonalCameraSortActivity.class);
			// Started for a result so that a 4000 result from the sort screen reloads the list.
			startActivityForResult(dastartIntent, CAMERA_SORT_REQUEST_CODE);
			break;
		case 4://报警设置
			moreDialog.cancel();
			startActivity(new Intent(getContext(), CameraUserAlarmActivity.class));
			break;
		case 5://画面监控
			moreDialog.cancel();
			if(layoutMain != null && cameraAdapter != null){
				//多画面监控
				if (cameraAdapter.getCameraDevices().size() <= 4) {
					 HashMap<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();
					 //小于等于4台 默认多画面监控
					 for(int j = 0; j < cameraAdapter.getCameraDevices().size(); j++){
						 selectMap.put(j, true);
					 }
					 showMulSelectDialog("至多选择4个摄像头多画面观看", cameraAdapter.getCameraDevices(), selectMap);
				}else{
					//超过4台 勾选多个摄像头
					 showMulSelectDialog("至多选择4个摄像头多画面观看", cameraAdapter.getCameraDevices(), null);
				}
			}
			break;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		//清除上次记录的摄像头
		if(PrivovelApp.getInstance().getFplastCamera() != null){
			PrivovelApp.getInstance().setFplastCamera(null);
		}
		
		rootView = inflater.inflate(R.layout.fragment_camera_device_list, container, false);
		// Over-scroll is turned off only where the SDK level allows the call.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			 ((ScrollView) rootView.findViewById(R.id.layout_device_content)).setOverScrollMode(View.OVER_SCROLL_NEVER);
		 }
		
		layoutMain = (LinearLayout) rootView.findViewById(R.id.layout_device);
		cameraNoticeView = (MarqueeTextView)rootView.findViewById(R.id.camera_notice_text);
		userNumber = AccountUtil.getUser(getActivity()).getNumber();
		// Each new view gets its own queue, since onDestroyView stops the previous one.
		requestQueue = Netroid.newDefaultRequestQueue(getActivity());
		
		cameraGridView = (MyGridView) rootView.findViewById(R.id.device_gridView);
		
		cameraAdapter = new CameraMainAdapter(getActivity()) ;
		cameraAdapter.setOnCamlistListener(new OnCamlistListener() {
			@Override
			public void onCameraSafetyTipsListener(int position) {
				// 摄像头安全提示
				final WsnCameraBean cameraitem = cameraAdapter.getItem(position);
				// The positive slot carries the cancel label with no listener; only the negative
				// slot, labelled confirm, opens SettingUserActivity with a copied bean.
				new PromptMessageDialog.Builder(getActivity())
				.setTitle("温馨提示")
				.setMessage("\"" + cameraitem.getCameraName() + "\"摄像头密码为初始密码,存在安全隐患,是否前往修改设备密码")
				.setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WsnCameraBean camera_tmp = IPCamHelper.copyCameraBean(cameraitem);
						Intent intent_user = new Intent(getActivity(), SettingUserActivity.class);
						intent_user.putExtra("device", camera_tmp);
						intent_user.putExtra("userNumber", userNumber);
						startActivity(intent_user);
					}
				}).create().show();
			}
		});
		
		cameraGridView.setAdapter(cameraAdapter);
		cameraGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// EZ cameras get the EZ action menu keyed by camera id; all others get the general
				// menu built from the bean.
				final WsnCameraBean cameraBean = cameraAdapter.getItem(position);
				if(IPCamHelper.isEZCamera(cameraBean)){
					changeDeviceOnItemClickForEZ(cameraBean.getCameraId(), view);
				}else{
					changeDeviceOnItemClick(cameraBean);
				}
				
			}
		});
		
		//注册广播
		PrivovelApp.getInstance().registerCameraBroadcastReceiver();
		//清除所有监听
		CameraListenerHelper.clearAllListener();
		//添加重载监听
		CameraListenerHelper.addReloadListener(this);
		//发送摄像头主界面显示广播
		getActivity().sendBroadcast(new Intent(HomeChangeReceiverHelper.getCameramainShow(getContext())));
		// The EZ SDK check starts before the list load, since loading the list triggers EZ
		// device-info fetches.
		EZAccessTokenHelper.ezSdkInitCheck(getActivity(), requestQueue, true);
		// The first list load starts as soon as the view is built; the sort screen and the refresh
		// menu item call it again.
		loadCameraHandle() ;
		// Listeners were cleared before this fragment was added, so it is the only reload listener
		// until another screen changes that.
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		// The status listener is added in onResume but removed only here, so it stays registered
		// while the fragment is paused.
		BridgeService.removeDeviceStatusListener(this);
		//注销广播
		PrivovelApp.getInstance().destroyCameraBroadcastReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		try{
			// 移除重载监听器
			CameraListenerHelper.removeReloadListener(this);
			
			// Status threads are stopped only for the cameras the adapter holds now; an empty or
			// null list skips the call.
			if(cameraAdapter != null){
				List<WsnCameraBean> cameraDevices = cameraAdapter.getCameraDevices();
				if(cameraDevices != null && (!cameraDevices.isEmpty())){
					//停止线程
					IPCamHelper.destroyCameraStatusThread(cameraDevices);
				}
			}
			if(requestQueue != null){
				// Pending requests stop with the view, so late responses are not delivered to a
				// view that is gone.
				requestQueue.stop();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	@Override
	public void onReload(String uuid, int operType) {
		if(getActivity() == null || getActivity().isFinishing()){
			return ;
		}
		// The operation is deferred to cameraOpHandler rather than run in the caller's thread;
		// nothing is queued once the activity is finishing.
		Message cameraMsg = cameraOpHandler.obtainMessage();
		cameraMsg.what = CAMERA_OP_TYPE_CHANGE ;
		Bundle bundle = new Bundle() ;
		bundle.putString("uuid", uuid);
		bundle.putInt("opType", operType);
		cameraMsg.setData(bundle);
		cameraOpHandler.sendMessage(cameraMsg) ;
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			BridgeService.addDeviceStatusListener(this);
			PrivovelApp  app = PrivovelApp.getInstance();
			if(app.getSrcCamerasetting() != null){
				app.setSrcCamerasetting(null);
			}
			
			// Reconnects queued while other screens were on top run here; when both sets hold ids,
			// both messages are posted, restart first.
			Set<String> restartSet = this.restart;
			if(!restartSet.isEmpty()){
				Message cameraMsg = cameraOpHandler.obtainMessage() ;
				cameraMsg.what = CAMERA_RESTART;
				cameraOpHandler.sendMessage(cameraMsg);
			}
			
			Set<String> rebootSet = this.reboot;
			if(!rebootSet.isEmpty()){
				Message cameraMsg = cameraOpHandler.obtainMessage() ;
				cameraMsg.what = CAMERA_RESTORE;
				cameraOpHandler.sendMessage(cameraMsg);
			}
			
			// Redraws the grid so bean changes made while the fragment was hidden show up.
			if (cameraAdapter != null)
				cameraAdapter.notifyDataSetChanged();
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The bridge service is started only when PrivovelApp reports it is not bound.
	 */
	@Override
	public void onStart() {
		super.onStart();
		try{
			// 启动桥接cs服务
			PrivovelApp  app = PrivovelApp.getInstance();
			// The bridge service is started only when the app reports it unbound, so returning to
			// this screen does not start it twice.
			if (!app.isBridgeServiceBind()) {
				app.startCameraService(getActivity());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try{
		// Top-bar description passed to CustomMenuUtil.initCustomMenuBar: a left button with
		// action openFun and param 'open_topBar_smartHome_change', and a right one with param
		// 'cameraFunctionOperation'.
		StringBuffer json = new StringBuffer("CUSTOMTOPBAR{styleType:")
			.append(1)
			.append(",buttons:[").append("{id:'1',title:'").append("摄像头管理").append("',img:'w_glyphicons_420_more',action:'openFun',param:'open_topBar_smartHome_change',")
			.append("type:'normal',algin:'left',enable:true},");
		json.append("{id:'addNewBtn',img:'',title:'操作选项',action:'openFun',param:'cameraFunctionOperation',");
		json.append("type:'normal',algin:'right',enable:true}").append("]}");
		   CustomMenuUtil.initCustomMenuBar(getActivity(), rootView, json.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void receiveDeviceStatus(long did, int status, String cid) {
		try{
			// Callbacks without a camera id are ignored.
			if(StringUtils.isEmpty(cid)){
				return ;
			}
			Bundle b = new Bundle();
			Message msg = PPPPMsgHandler.obtainMessage();
			msg.what = 1000;
			b.putString("cameraId", cid);
			// The long device id is narrowed to int, so values outside the int range wrap.
			b.putInt("userId", (int) did);
			b.putInt("connectionStatus", status);
			msg.setData(b);
			PPPPMsgHandler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 萤石摄像头item
	 * @param cameraId
	 * @param itemView
	 */
	public void changeDeviceOnItemClickForEZ(final String cameraId, View itemView) {
		// Without cached device info the fetch starts with isrefresh false and isClick true, and
		// the user has to tap again once it finishes.
		final EZDeviceInfo eZDeviceInfo = IPCamHelper.getEZDeviceInfo(cameraId);
		if(eZDeviceInfo == null){
			loadEZDeviceInfo(cameraId, false, true);
			ToastUtils.show("获取设备信息，请稍等");
			return ;
		}
		final String[] items = new String[] { "远程监控", "录像回放", "消息查看", "刷新封面", "相关设置" };
		// Kept so the cover refresh can use the tapped cell's current width and height as the
		// image size.
		final View ItemView = itemView;
		CustomSingleSelectionDialog<String> choicePlatFormDialog = new CustomSingleSelectionDialog<String>(
				getActivity(), Arrays.asList(items), eZDeviceInfo.getDeviceName(), R.layout.item_uuid_list,
				new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
					@Override
					public void convertListItem(CommonViewHolder holder, String data, int position) {
						holder.setText(R.id.uuid_text, data.toString());
					}

					@Override
					public void onItemOnclick(final int position, String data) {
						switch (position) {
						case 0:// 远程监控
							ezOnPlayClick(eZDeviceInfo);
							break;
						case 1: // 回放
							ezOnRemotePlayBackClick(eZDeviceInfo);
							break;
						case 2: // 消息记录
							// Set for consistency with the other actions; onCameraItemClick
							// ignores this value.
							mClickType = TAG_CLICK_ALARM_LIST;
							Intent i3 = new Intent(getActivity(), EZMessageActivity2.class);
							i3.putExtra("com.videogo.EXTRA_DEVICE_ID",
									eZDeviceInfo.getDeviceSerial());
							startActivity(i3);
							break;
						case 3: // 封面 更改封面
							refreshCameraCover(eZDeviceInfo, ItemView.getWidth(),
									ItemView.getHeight());
							break;
						case 4:// 相关设置
							mClickType = TAG_CLICK_SET_DEVICE;
							Intent i4 = new Intent(getActivity(), EZDeviceSettingActivity.class);
							Bundle b4 = new Bundle();
							b4.putParcelable("com.videogo.EXTRA_DEVICE_INFO", eZDeviceInfo);
							i4.putExtra("Bundle", b4);
							startActivity(i4);
							break;
						}
					}
				}
			);
		choicePlatFormDialog.show();
	}
	
	
	/**
	 * Missing channel data means device info is fetched again instead of capturing a cover; with
	 * data, channel 0 is captured.
	 */
	private void refreshCameraCover(final EZDeviceInfo eZDeviceInfo, final int width, final int height) {
		List<EZCameraInfo> cameraList = eZDeviceInfo.getCameraInfoList();
		final String deviceId = eZDeviceInfo.getDeviceSerial();
		if(cameraList == null || cameraList.isEmpty()){
			loadEZDeviceInfo(deviceId, true, true);
			return ;
		}
		final EZCameraInfo mCameraInfo = EZUtils.getCameraInfoFromDevice(eZDeviceInfo, 0);
		if (null == mCameraInfo) {
			loadEZDeviceInfo(deviceId, true, true);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String imageurl = EzvizApplication.getOpenSDK().captureCamera(deviceId, mCameraInfo.getCameraNo());
					if(imageurl != null){
						// Glide's get() blocks until the image is loaded, which is why the capture
						// and the load run on this worker thread.
						final Bitmap bitmap = Glide.with(getActivity()).load(imageurl).asBitmap().centerCrop().into(width, height).get();
						if(bitmap != null){
							// The cover is saved as "<deviceSerial>.jpg", the file that opType 8
							// reloads later.
							FileUtil.bitmapTofile(bitmap, deviceId+".jpg");
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									FragmentActivity activity = CameraMainFragment.this.getActivity();
									if(activity == null || activity.isFinishing()){
										return ;
									}
									//如果界面不等于空
									if (CameraMainFragment.this.layoutMain != null
											&& cameraAdapter != null) {
										Drawable drawable = new BitmapDrawable(getResources(), bitmap);
										updateDeviceImage(layoutMain, deviceId, drawable);
										ToastUtils.show("更新封面成功");
									}
								}
							});
						}
					}
					// Device info is refetched after every capture attempt, on success here and on
					// failure below.
					loadEZDeviceInfo(deviceId, true, true);
				} catch (Exception e) {
					e.printStackTrace();
					loadEZDeviceInfo(deviceId, true, true);
					FragmentActivity hostActivity = CameraMainFragment.this.getActivity();
					if(hostActivity == null){
						return ;
					}
					hostActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FragmentActivity activity = CameraMainFragment.this.getActivity();
							if(activity == null || activity.isFinishing()){
								return ;
							}
							ToastUtils.show("更新封面失败");
						}
					});
				}
			}
		}).start();
	}
	
	
	/**
	 * 重设/重启摄像头
	 *
	 * @param devices the devices
	 */
	private void resetConnectionCameras(Set<String> devices) {
		// An id no longer in the adapter is skipped, and an exception for one camera is printed
		// without stopping the others.
		for (String did : devices) {
			try {
				WsnCameraBean camera = cameraAdapter.getWsnCameraBean(did);
				if(camera == null){
					continue ;
				}
				IPCamHelper.destroyCameraConnection(did);// 终止播放
				// userId is reset to 0 before reopening, so the bean does not keep the destroyed
				// connection's id if openCameraDevice throws.
				camera.setUserId(0);
				camera.setUserId(IPCamHelper.openCameraDevice(camera));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * 多选摄像头
	 *
	 * @param title   对话框标题
	 * @param cameras 所有摄像头
	 * @param selectMap the select map
	 */
	private void showMulSelectDialog(String title,List<WsnCameraBean> cameras,HashMap<Integer,Boolean> selectMap) {
		MultipleChoiceDialog<WsnCameraBean> multipleChoiceDialog = new MultipleChoiceDialog<WsnCameraBean>(getActivity(), title,
				selectMap, cameras,
				new MultipleChoiceDialog.MultipleChoiceListener<WsnCameraBean>(){
		        	@Override
					public void convertListItem(CommonViewHolder holder, WsnCameraBean item, int position) {
						holder.setText(R.id.tv_device_name, item.getCameraName());
					}

					@Override
					public void cancel() {}

					@Override
					public void sure(List<WsnCameraBean> selectedItems) {
						// An empty selection does nothing; one to four cameras open multi-view;
						// five or more only show a toast, for example five selected gives the
						// toast.
						if(selectedItems.size() > 0){
							if (selectedItems.size() <= 4) {
								List<WsnCameraBean> cameras_tmp = new ArrayList<WsnCameraBean>();
								for (WsnCameraBean camera : selectedItems) {
									WsnCameraBean camera_tmp = IPCamHelper.copyCameraBean(camera);
									cameras_tmp.add(camera_tmp);
								}
								Intent intent_multiviewplay = new Intent(getActivity(), PlayForMultiviewActivity.class);
								// ArrayList is Serializable, so the copies travel as a single
								// extra.
								intent_multiviewplay.putExtra("cameras", (Serializable)cameras_tmp);
								startActivity(intent_multiviewplay);
							}else{
								ToastUtils.show("很抱歉，选择的摄像头已超出4个，请重新选择");
							}
						}
					}
				}
				);
		multipleChoiceDialog.show();
	}
	
	
	/**
	 * 展示设备
	 * @param cameras
	 */
	public void showView(List<WsnCameraBean> cameras) {
		// Nothing happens before the layout exists; a null list becomes an empty one, which
		// empties the grid.
		if(layoutMain != null){
			if(cameras == null){
				cameras = new ArrayList<WsnCameraBean>();
			}
			try {
				for (WsnCameraBean camera : cameras) {
					String cameraId = camera.getCameraId() ;
					camNames.put(cameraId, camera.getCameraName());
					if(IPCamHelper.isEZCamera(camera)){
						// Every EZ camera in the new list gets fresh device info, one fetch each.
						loadEZDeviceInfo(cameraId, true, false);
					}
					WsnCameraBean wsnCameraBean = cameraAdapter.getWsnCameraBean(cameraId);
					// The new bean inherits userId, type and cover from the bean already shown
					// with the same id, so a reload keeps live connections and covers.
					if(wsnCameraBean != null){
						camera.setUserId(wsnCameraBean.getUserId());
						camera.setCameraType(wsnCameraBean.getCameraType());
						camera.setDrawable(wsnCameraBean.getDrawable());
					}
				}
				// The adapter then holds the new list, and status polling starts for those beans.
				cameraAdapter.setDeviceList(cameras);
				cameraAdapter.notifyDataSetChanged();
				//打开轮循获取摄像头状态线程
				IPCamHelper.openCameraStatusThread(getActivity(), cameras);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * 更新图像
	 * @param did
	 * @param drawable
	 */
	public void updateCameraImage(String did,Drawable drawable){
		try {
			// The cover file is written before the view update, and a write failure only prints
			// and does not stop the redraw.
			FileUtil.drawableTofile(drawable, did + ".jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (layoutMain != null && cameraAdapter != null) {
			updateDeviceImage(layoutMain, did, drawable);
		}
	}

	/**
	 * Walks the view tree below layoutAllDevice and hands every GridView it finds to the adapter;
	 * the guard checks the fields, not the parameter.
	 */
	private void updateDeviceImage(ViewGroup layoutAllDevice, String did, Drawable drawable){
		try{
			if (layoutMain != null && cameraAdapter != null) {
				int count = layoutAllDevice.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = layoutAllDevice.getChildAt(i);
					if (v instanceof GridView) {
						cameraAdapter.updateImage((GridView) v, did, drawable);
					} else if (v instanceof ViewGroup) {
						updateDeviceImage((ViewGroup) v, did, drawable);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 更新网络连接
	 *
	 * @param layoutAllDevice the layout all device
	 * @param did             摄像头ID
	 * @param userId          the camera's user id
	 * @param status          the status
	 */
	private void updateDeviceStatus(ViewGroup layoutAllDevice, String did,int userId, int status){
		// Same tree walk as updateDeviceImage, passing the status to the adapter for each GridView
		// found.
		try{
			if (layoutMain != null && cameraAdapter != null) {
				int count = layoutAllDevice.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = layoutAllDevice.getChildAt(i);
					if (v instanceof GridView) {
						cameraAdapter.updateStatus((GridView) v, did, userId, status);
					} else if (v instanceof ViewGroup) {
						updateDeviceStatus((ViewGroup) v, did, userId, status);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
}
