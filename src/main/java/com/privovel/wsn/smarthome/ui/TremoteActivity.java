/*
 * Shows the infrared remote-control templates of one device, one template at a time, in a
 * ViewPager of fragments, and lets the home's creator add and select templates, open key study,
 * clear key codes and bind a camera. onCreate resolves the device from the intent and registers
 * with MessageHelper. onResume asks HELPER for the device's key list. Replies come back through
 * handleRCMsg, handleBaseRCEdit and rcKeysOpHardwareResultReceived and are turned into handler
 * messages, where RECV_LIST_KEY compares the cached template list with what is on screen.
 * deviceObj, pagerAdapter and baseCameraPlay are shared by nearly every method, and camera binding
 * runs as two signed HTTP GET requests through requestQueue.
 */
package com.privovel.wsn.smarthome.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.RCTemplateEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.RCTemplateCamera;
import com.privovel.wsn.smarthome.bean.RCTemplateMenu;
import com.privovel.wsn.smarthome.camera.BaseCameraPlay;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.dialog.SingleDialog;
import com.privovel.wsn.smarthome.fragment.BaseInfraredRemoteFragment;
import com.privovel.wsn.smarthome.fragment.TremoteAirFragment;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IOperaListener;
import com.privovel.wsn.smarthome.listener.IRCKeyListener;
import com.privovel.wsn.smarthome.listener.IRCKeysOpHardwareResultListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseListRCKey;
import com.privovel.wsn.smarthome.obj.BaseRCCommand;
import com.privovel.wsn.smarthome.obj.BaseRCEdit;
import com.privovel.wsn.smarthome.obj.BaseRCKeysOpHardwareResult;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.ui.rc.RCFragmentPagerAdapter;
import com.privovel.wsn.smarthome.util.Constants;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.customView.CustomMoreDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener, menu listener and listener for MessageHelper's three callback
 * types; it registers in onCreate and unregisters in onDestroy.
 */
public class TremoteActivity extends HomeHttpBaseActivity implements
		View.OnClickListener, CustomMoreDialog.MoreDialogItemOnClick, IRCKeyListener,IOperaListener, IRCKeysOpHardwareResultListener {
	/**
	 * Tag for the camera-binding request; it is set on the request and also passed to its
	 * CustomListener.
	 */
	private static final String REQUESTS_POST_CAMERA_TAG = "requestsPostCamera";
	/**
	 * Tag for the camera-list request, used the same way as the binding tag.
	 */
	private static final String REQUESTS_LOAD_CAMERA_TAG = "requestsLoadCamera";
	/**
	 * Session and cache source shared across the app: username, creator, home id, cached template
	 * lists per device, and sendHomeCmd for commands whose replies return through MessageHelper.
	 */
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

	/**
	 * Set in onCreate from one of two intent extras; nearly every method dereferences it, so
	 * onResume finishes the activity when it is still null.
	 */
	private DeviceObj deviceObj;
	private BaseCameraPlay baseCameraPlay;
	private RCFragmentPagerAdapter pagerAdapter;
	
	/**
	 * The what codes handled by the handler below. handleRCMsg and rcKeysOpHardwareResultReceived
	 * post them, and onResume posts RECV_LIST_KEY directly.
	 */
	public static final int RECV_LIST_KEY = 1408251446;
	public static final int RECV_RC_DELETE = 1408301053;
	public static final int RC_KEY_OP_HARDWARE_RESULT = 1408251449;
	public static final int OP_RC_CODE_DELETE_INVALID_CODE = 3002;
	public static final int OP_RC_CODE_RESET_CODE = 3003;

	private CustomMoreDialog moreDialog;

	/**
	 * Built once by showTemplateListDialog and reused; only its data is replaced on later calls.
	 */
	private ListDialog<RCKeyGroupItem> rcKeyGroupDialog;
	
	private TextView controllerName;

	/**
	 * Created on the activity's thread, so listener callbacks that post here have their UI work
	 * run there; messages are dropped once the activity is finishing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Clearing invalid codes has finished: hide the loading view, report the result, then
			// request the key list again so the RECV_LIST_KEY pass shows the updated state.
			case OP_RC_CODE_DELETE_INVALID_CODE:
				DialogView.loadingHide();
				BaseRCCommand brcc = (BaseRCCommand) msg.obj;
				if (brcc.getResult()) {
					ToastUtils.show("无效码值清理完毕");
				} else {
					ToastUtils.show("无效码值清理失败");
				}
				refreshRequestCmd();
				break;
			case OP_RC_CODE_RESET_CODE:
				DialogView.loadingHide();
				BaseRCCommand brccc = (BaseRCCommand) msg.obj;
				if (brccc.getResult()) {
					ToastUtils.show("复位出厂数据成功");
				} else {
					ToastUtils.show("复位出厂数据失败");
				}
				refreshRequestCmd();
				break;
			// Only results of OP_RC_CODE_EXEC are reported. 252 and 254 each show a toast, and
			// every other value, 255 included, is silent.
			case RC_KEY_OP_HARDWARE_RESULT: 
				BaseRCKeysOpHardwareResult  bro = (BaseRCKeysOpHardwareResult) msg.obj;
				if(OpDeviceEnum.OP_RC_CODE_EXEC.name().equals(bro.getRcKeysOp())){
					int v = bro.getOperationResult();
					switch (v) {
					case 255:
						break;
					case 252:
						ToastUtils.show("按键码值不存在,请重新学习该按键");
						break;
					case 254:
						ToastUtils.show("按键执行失败");
						break;
					default:
						break;
					}
				}
		
				break;
			// Reconciles the screen with HELPER's cached templates; the branch taken depends on
			// whether a template fragment already exists.
			case RECV_LIST_KEY:
				DialogView.loadingHide();
				
				Fragment fragement = getVisibleFragment();
				// A template is showing. If the cache is now empty the activity closes; otherwise
				// the fragment reloads its keys and the shown group is checked against the cache.
				if (fragement instanceof BaseInfraredRemoteFragment) {
					
					List<RCKeyGroupItem> rcKeyGroupItems = HELPER.getRCKeyGroupItems(deviceObj.getDeviceId());
					if(rcKeyGroupItems.isEmpty()){
						finish();
						return;
					}
					
					BaseInfraredRemoteFragment remote = (BaseInfraredRemoteFragment) fragement;
					remote.handleRemoteListKey(TremoteActivity.this, deviceObj,remote.getRCKeyGroupItem());
					RCKeyGroupItem destGroupItem = remote.getRCKeyGroupItem();
					if(destGroupItem != null){
						int destGroupId = destGroupItem.getGroupId();
						boolean exist = false;
						// Linear search by group id. Example: shown group 7 with cached ids [3, 7]
						// keeps group 7 and refreshes its title and camera; cached ids [3] fall
						// back to the first cached template, group 3.
						for(RCKeyGroupItem item:rcKeyGroupItems){

							if(item.getGroupId() == destGroupId){ 
								exist = true;
								break;
							}
						}
						if(exist){
							controllerName.setText(destGroupItem.getGroupName());
							initTemplateCamera(destGroupItem.getCameraDeviceBean());
						}else{
							//destGroupItem 这个模板已经被删除,这时使用第一个模板
							initPagerAdapter(rcKeyGroupItems.get(0));
						}
					}
					
				} else {
					// No pager exists yet, so the number of cached templates decides what happens:
					// none, exactly one, or several.
					List<RCKeyGroupItem> rcKeyGroupItems = HELPER.getRCKeyGroupItems(deviceObj.getDeviceId());
					if (rcKeyGroupItems.isEmpty()) {
						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						// Only acts when this activity is the top of the running task. If it is
						// not, the activity finishes instead of showing dialogs behind another
						// screen.
						ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
						
						if(TremoteActivity.class.getName().equals(cn.getClassName())){
						
							String username = HELPER.getUsername();
							String creator = HELPER.getCreator();
							// Negation of "both names set and equal". A non-creator gets a toast
							// and the activity closes; the creator is offered the new-template
							// dialog.
							if (!(!StringUtils.isEmpty(username)&& !StringUtils.isEmpty(creator)&& creator.equals(username))) {
								ToastUtils.show("该设备还未创建模板，不是创建者无法操作");
								finish();
							}else{
								addControllerDialog();
							}
							return;
						}
						finish();
						return;
					} else if (rcKeyGroupItems.size() == 1) {
						
						// A single template opens directly, again only while this activity is in
						// front.
						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
						
						if(TremoteActivity.class.getName().equals(cn.getClassName()) ){
							initPagerAdapter(rcKeyGroupItems.get(0));
						}else{
							finish();
							return;
						}
					} else {
						// Two or more templates: the user picks one. Dismissing the picker without
						// a choice opens the first template after a short delay.
						selectedTremoteDialog();
					}
				}
				break;
			case RECV_RC_DELETE:
				// Result of deleting a key code: success shows a toast, failure shows a dialog
				// asking to retry.
				BaseRCCommand base = (BaseRCCommand) msg.obj;
				if (base.getResult()) {
					ToastUtils.show("删除按键编码成功");
				}else{
					showSimpleMyDialog("删除编码失败", "按键删除失败，请重试！");
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * The menu is built on the first call only, from the creator check made at that moment, and
	 * later calls reuse it. The creator gets seven entries; anyone else gets only the camera
	 * toggle.
	 */
	public void MoreActionOnClick(View view) {
		if (moreDialog == null) {
			if(HELPER.getUsername().equals(HELPER.getCreator())){
				moreDialog = new CustomMoreDialog(
						TremoteActivity.this,
						view,
						CustomMoreDialog.MODE_DEFAULT,
						new String[] { 
								RCTemplateMenu.addTemplateMenu,
								RCTemplateMenu.selectTemplateMenu, RCTemplateMenu.templateSettingMenu,
								RCTemplateMenu.templateKeyStudyMenu, RCTemplateMenu.templateKeyDeleteMenu,
								RCTemplateMenu.templateCameraSettingMenu,RCTemplateMenu.templateCameraToggleMenu }, TremoteActivity.this,
						true);
			}else{
				moreDialog = new CustomMoreDialog(
						TremoteActivity.this,
						view,
						CustomMoreDialog.MODE_DEFAULT,
						new String[] { 
								RCTemplateMenu.templateCameraToggleMenu }, TremoteActivity.this,
						true);
			}
		}
		moreDialog.show();
	}

	/**
	 * Creator-only. Lists the templates that RCTemplateEnum offers for this device type and passes
	 * the chosen one to addNewTemplate.
	 */
	private void addControllerDialog() {
		String username = HELPER.getUsername();
		String creator = HELPER.getCreator();
		if(!StringUtils.isEmpty(username) && !StringUtils.isEmpty(creator) && creator.equals(username)){
			SingleDialog<RCTemplateEnum> singleDialog = new SingleDialog<RCTemplateEnum>(
					TremoteActivity.this, "选择新建遥控器模版",
					0, RCTemplateEnum.getTemplate(deviceObj.getDeviceType()), new SingleDialog.SingleChoiceListener<RCTemplateEnum>() {
						@Override
						public void convertListItem(CommonViewHolder holder,
								RCTemplateEnum item, int position) {
							holder.setText(R.id.tv_device_name, item.getName());

						}

						@Override
						public void onSelectItem(int position, RCTemplateEnum item) {
							addNewTemplate(item);
						}
					});
					singleDialog.show();
			return;
		}
		ToastUtils.show("只有创建者才有权限添加模板");
		
		
	}

	/**
	 * Asks for a name for the new template, prefilled with the template's own name, before sending
	 * the add command.
	 */
	private void addNewTemplate(final RCTemplateEnum item) {
		
		ModifyItemNoteDialog rcnoteDialog = new ModifyItemNoteDialog(TremoteActivity.this) {
			
			@Override
			protected void setItemRemark(String newName) {
				// The name must be non-null and at least 2 characters after trimming: " a " trims
				// to length 1 and is rejected, while "TV" is accepted.
				if (StringUtils.isEmpty(newName) || newName.trim().length() < 2 ) {
					ToastUtils.show("名称不能为空,并且长度要大于2");
					return ;
				}

				// OP_RC_ADD command carrying the template id, the original and new names, and
				// session identity; the reply arrives through handleBaseRCEdit.
				BaseRCEdit edit = new BaseRCEdit();
				edit.setEditRC(OpDeviceEnum.OP_RC_ADD.name());
				edit.setTemplateId(item.getTemp_id());
				edit.setDeviceId(deviceObj.getDeviceId());
				edit.setGrounpName(item.getName());
				edit.setGrounpNewName(newName);
				edit.setHomeId(HELPER.getHomeId());
				edit.setUsername(HELPER.getUsername());
				edit.setHomeCreator(HELPER.getCreator());
				edit.setSysDevice(MobileUtil.getSysDeviceInfo(TremoteActivity.this.getActivity()));
				HELPER.sendHomeCmd(edit);
			}
		};
		
		rcnoteDialog.show();
		rcnoteDialog.setTitle("新建模板【" + item.getName() + "】命名");
		rcnoteDialog.setContent(item.getName());
		rcnoteDialog.setContentHint("输入新的名称");
	}

	/**
	 * Creator-only. Offers two clearing operations, and each must be confirmed in a prompt before
	 * its command is sent.
	 */
	private void deleteRCKeysDialog() {
		String username = HELPER.getUsername();
		String creator = HELPER.getCreator();
		
		if(!StringUtils.isEmpty(username) && !StringUtils.isEmpty(creator) && creator.equals(username)){
			List<String> datas = new ArrayList<String>();
			datas.add("无效码值清零");
			datas.add("复位出厂数据(所有码值清零)");

			ListDialog<String> deleteRCKeysDialog = new ListDialog<String>(
					TremoteActivity.this, "按键删除", datas,
					R.layout.item_uuid_list,
					new ListDialog.HandleSelectitem<String>() {

						@Override
						public void convertListItem(CommonViewHolder holder,
													String t, int position) {
							holder.setText(R.id.uuid_text, t);
						}

						@Override
						public void getOnclickItem(int position, String item) {
							if(position == 0){
								new PromptMessageDialog.Builder(TremoteActivity.this)
										.setTitle("无效码值清零")
										.setMessage("无效码值清零不影响原有按键码值的使用，只清除无用的按键码值，是否继续?")
										.setPositiveButton(
												"取消",
												null)
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Both confirmations build the same command and
														// differ only in rcCode; handleRCMsg uses that code
														// to match the reply and pick the handler case.
														BaseRCCommand base = new BaseRCCommand();
														base.setRcCode(OpDeviceEnum.OP_RC_CODE_DELETE_INVALID_CODE .name());
														base.setHomeId(HELPER.getHomeId());
														base.setUsername(HELPER.getUsername());
														base.setHomeCreator(HELPER.getCreator());
														base.setDeviceId(deviceObj.getDeviceId());
														base.setSysDevice(MobileUtil.getSysDeviceInfo(TremoteActivity.this));
														HELPER.sendHomeCmd(base);
													}
												}).create().show();
								
								return;
							}
							if(position == 1){
								new PromptMessageDialog.Builder(TremoteActivity.this)
										.setTitle("复位出厂数据")
										.setMessage("复位出厂数据后，该设备的所有按键码值都将清零，是否继续？")
										.setPositiveButton(
												"取消",
												null)
										.setNegativeButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														BaseRCCommand base = new BaseRCCommand();
														base.setRcCode(OpDeviceEnum.OP_RC_CODE_RESET_CODE .name());
														base.setHomeId(HELPER.getHomeId());
														base.setUsername(HELPER.getUsername());
														base.setHomeCreator(HELPER.getCreator());
														base.setDeviceId(deviceObj.getDeviceId());
														base.setSysDevice(MobileUtil.getSysDeviceInfo(TremoteActivity.this));
														HELPER.sendHomeCmd(base);
													}
												}).create().show();
								
								return;
							}
						}

						@Override
						public void onDialogDismiss() {

						}
					});
			deleteRCKeysDialog.show();
			return;
		}
		ToastUtils.show("只有创建者才有权限添加模板");
		
		

	}

	/**
	 * Shows the cached camera image while the activity becomes visible, before live playback
	 * resumes.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (baseCameraPlay != null) {
			baseCameraPlay.showDefaultCacheImage();
		}
	}

	/**
	 * Posts RECV_LIST_KEY at once when the cache already holds templates, so the screen matches
	 * the cache before the server answers. refreshRequestCmd then asks the server, and its reply
	 * triggers the same reconciliation again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if(deviceObj==null){
			ToastUtils.show("遥控参数错误");
			finish();
			return;
		}
		List<RCKeyGroupItem> rcKeyGroupItems = HELPER.getRCKeyGroupItems(deviceObj.getDeviceId());
		if(!rcKeyGroupItems.isEmpty()){  //刷新遥控器按键
			handler.sendEmptyMessage(RECV_LIST_KEY);
		}
		refreshRequestCmd();


		// Live camera playback resumes only while the OPEN_CAMERA setting is true.
		if (PrivovelApp.getInstance().getBooleanFromSetting(Constants.OPEN_CAMERA,false)) {
			if (baseCameraPlay != null) {
				baseCameraPlay.onResume();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (baseCameraPlay != null) {
			baseCameraPlay.onPause();
		}
		
	}
	
	/**
	 * Clears OPEN_CAMERA and closes the camera image on every exit path; exceptions are printed so
	 * super.finish() still runs.
	 */
	@Override
	public void finish() {
		try {
			
			PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, false);
			if(baseCameraPlay!=null){
				baseCameraPlay.closeCamImage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

	/**
	 * Locks portrait except on API 26. It requires a logged-in username and creator, then resolves
	 * the device either from a RCKeyGroupItem extra (looked up by device id) or from a serialized
	 * deviceObj extra.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android 8.0 以外固定竖屏
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		if (StringUtils.isEmpty(HELPER.getUsername()) || StringUtils.isEmpty(HELPER.getCreator())) {
			ToastUtils.show("家居登录信息丢失，请重新登录");
			finish();
			return ;
		}
		Intent intent = getIntent();
		
		RCKeyGroupItem  rcKeyGroupItem = (RCKeyGroupItem) intent.getSerializableExtra("RCKeyGroupItem");
		if(rcKeyGroupItem!=null){
			int deviceId = rcKeyGroupItem.getDeviceId();
			deviceObj = SmartHomeApp.getInstanceHelper().getDevice(deviceId);
			if(deviceObj==null){
				ToastUtils.show("遥控模板参数错误");
				finish();
				return ;
			}
		}else{
			Serializable deviceSer = intent.getSerializableExtra("deviceObj");
			if(deviceSer==null){
				ToastUtils.show("遥控模板参数错误");
				finish();
				return ;
			}
			deviceObj = (DeviceObj)deviceSer;
		}
		
		// The view and camera must exist before initPagerAdapter, which writes the title and calls
		// into baseCameraPlay.
		initView();
		baseCameraPlay = new BaseCameraPlay(this);
		// Hidden again by the RECV_LIST_KEY and command-result cases of the handler.
		DialogView.loadingShow(this, "模板加载中...");

		MessageHelper.addRCKeyListener(this);
		MessageHelper.addOperaListener(this);
		MessageHelper.addRCKeysOpHardwareResultListener(this);

		// With a group extra the template opens immediately; otherwise opening waits for the
		// RECV_LIST_KEY pass.
		if (rcKeyGroupItem != null) {
			initPagerAdapter(rcKeyGroupItem);
		}
	}

	/**
	 * Unregisters the three listeners added in onCreate, so callbacks stop reaching a destroyed
	 * activity, and releases the camera.
	 */
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			MessageHelper.removeRCKeyListener(this);
			MessageHelper.removeOperaListener(this);
			MessageHelper.removeRCKeysOpHardwareResultListener(this);
			if(baseCameraPlay != null){
				baseCameraPlay.removeLogCameraListener();
				baseCameraPlay.onDestroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title shows the device name, or a default label when the name is empty; template
	 * selection later replaces it with the group name.
	 */
	private void initView() {
		controllerName = (TextView) findViewById(R.id.title_view);
		controllerName.setOnClickListener(this);
		String deviceName = deviceObj.getDeviceName();
		controllerName.setText(StringUtils.isEmpty(deviceName)?"无线控制器":deviceName);
		findViewById(R.id.title_back).setOnClickListener(this);
		Button more_bt = (Button) findViewById(R.id.more_bt);
		more_bt.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_tremote_new;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:// 返回键
			finish();
			break;
		case R.id.title_view:
			selectedTremoteDialog();
			break;
		case R.id.more_bt: // 更多按钮
			MoreActionOnClick(view);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the template picker, or a toast when the device has no cached templates.
	 */
	private void selectedTremoteDialog() {
		List<RCKeyGroupItem> rcKeyGroupItems = HELPER.getRCKeyGroupItems(deviceObj.getDeviceId());
		if (rcKeyGroupItems == null || rcKeyGroupItems.isEmpty()) {
			ToastUtils.show("您还未创建模板哦！");
			return;
		}
		showTemplateListDialog(rcKeyGroupItems);
	}

	/**
	 * Requests every key of the device ("ALL"); the reply reaches handleRCMsg and is matched by
	 * device id.
	 */
	private void refreshRequestCmd() {
		BaseListRCKey base = new BaseListRCKey();
		base.setDeviceId(deviceObj.getDeviceId());
		base.setListRCKey("ALL");
		base.setHomeId(HELPER.getHomeId());
		base.setUsername(HELPER.getUsername());
		base.setHomeCreator(HELPER.getCreator());
		base.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		HELPER.sendHomeCmd(base);
	}

	/**
	 * Dispatches by menu label. The settings screen is creator-only, and the menu is cancelled
	 * after any entry.
	 */
	@Override
	public void onClick(CustomMoreDialog dialog, View view, int flag,
			String menuName) {
		if (RCTemplateMenu.addTemplateMenu.equals(menuName)) {
			addControllerDialog();
		} else if (RCTemplateMenu.selectTemplateMenu.equals(menuName)) {
			selectedTremoteDialog();
		} else if (RCTemplateMenu.templateKeyStudyMenu.equals(menuName)) {
			templateKeysStudy();
		} else if (RCTemplateMenu.templateSettingMenu.equals(menuName)) {
			String username = HELPER.getUsername();
			String creator = HELPER.getCreator();
			if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(creator) && creator.equals(username)) {
				Intent intent = new Intent();
				intent.setClass(this, TremoteSettingActivity.class);
				intent.putExtra("deviceObj", deviceObj);
				startActivity(intent);
	
				
			}else{
				ToastUtils.show("只有创建者才有权限操作模板设置");
			}
		
		}else if (RCTemplateMenu.templateKeyDeleteMenu.equals(menuName)) {
			deleteRCKeysDialog();
		}else if (RCTemplateMenu.templateCameraSettingMenu.equals(menuName)) {
			loadCameraHandle();
		}else if (RCTemplateMenu.templateCameraToggleMenu.equals(menuName)) {
			if(baseCameraPlay !=null){
				baseCameraPlay.toggleCamera();
			}
		}
		
		moreDialog.cancel();
	}

	/**
	 * Creator-only, and it needs a template fragment with a group. Air-type fragments open
	 * TremoteKeysTestActivity and all others open TremoteSingleKeyStudyActivity; both receive the
	 * group and the device.
	 */
	private void templateKeysStudy() {
		String username = HELPER.getUsername();
		String creator = HELPER.getCreator();
		if(StringUtils.isEmpty(username) || StringUtils.isEmpty(creator) || !creator.equals(username)){
			ToastUtils.show("只有创建者才有权限操作该设置");
			return;
		}
		
		Fragment fragement = getVisibleFragment();
		if (fragement == null || !(fragement instanceof BaseInfraredRemoteFragment)) {
			ToastUtils.show("您还未创建模板哦！");
			return;
		}
		BaseInfraredRemoteFragment remote = (BaseInfraredRemoteFragment) fragement;
		RCKeyGroupItem groupItem = remote.getRCKeyGroupItem();
		if(groupItem == null){
			ToastUtils.show("您还未创建模板哦！");
			return;
		}
		

		Intent intent = null;
		if(fragement instanceof TremoteAirFragment){
			intent= new Intent(TremoteActivity.this, TremoteKeysTestActivity.class);
		}else{
			intent= new Intent(TremoteActivity.this, TremoteSingleKeyStudyActivity.class);
		}
		intent.putExtra("KeyGroupItem", groupItem);
		intent.putExtra("deviceObj", deviceObj);
	
		
		startActivity(intent);
	}

	/**
	 * The dismiss callback holds the list passed on the first call, since the dialog is built
	 * once, and later calls only reset the displayed data.
	 */
	private void showTemplateListDialog(final List<RCKeyGroupItem> rcKeyGroupItems) {

		if (rcKeyGroupDialog == null) {
			rcKeyGroupDialog = new ListDialog<RCKeyGroupItem>(
					TremoteActivity.this, "选择已创建遥控器", rcKeyGroupItems,
					R.layout.item_uuid_list,
					new ListDialog.HandleSelectitem<RCKeyGroupItem>() {

						@Override
						public void convertListItem(CommonViewHolder holder,
								RCKeyGroupItem t, int position) {
							holder.setText(R.id.uuid_text, t.getGroupName());
						}

						@Override
						public void getOnclickItem(int position, RCKeyGroupItem item) {
							initPagerAdapter(item);
						}
						
						@Override
						public void onDialogDismiss() {
							
							// 200 ms after dismissal, if still no template fragment exists, the
							// first template is opened, so closing the picker never leaves an
							// empty screen.
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									Fragment fragement = getVisibleFragment();
									if(!rcKeyGroupItems.isEmpty() && fragement == null){
										initPagerAdapter(rcKeyGroupItems.get(0));
									}
									
								}
							}, 200);
						}
					});
		}
		

		if(!rcKeyGroupDialog.isShowing())
			rcKeyGroupDialog.show();
		
		rcKeyGroupDialog.resetDatas(rcKeyGroupItems);

	}

	/**
	 * A null group only hides the camera. The first call builds the adapter and wires ViewPager
	 * and TabLayout; later calls swap the group on the existing adapter and refresh.
	 */
	private void initPagerAdapter(RCKeyGroupItem rcKeyGroupItem) {
		
		if(rcKeyGroupItem == null){
			showOrHideCamera(false);
			return;
		}
		
		if (pagerAdapter == null) {
			pagerAdapter = new RCFragmentPagerAdapter(
					getSupportFragmentManager(), TremoteActivity.this,
					deviceObj);
			pagerAdapter.setRcKeyGroupItem(rcKeyGroupItem);
			final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
			viewPager.setAdapter(pagerAdapter);
			TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
			tabLayout.setupWithViewPager(viewPager);
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				// When scrolling settles on page 0, the template's title, camera and keys are
				// refreshed.
				@Override
				public void onPageScrollStateChanged(int state) {
					final int currentPageIndex = viewPager.getCurrentItem();
					if (state == ViewPager.SCROLL_STATE_IDLE
							&& currentPageIndex == 0) {
						showDetails();
					}
				}

				@Override
				public void onPageSelected(int position) {

				}
			});
		} else {
			pagerAdapter.setRcKeyGroupItem(rcKeyGroupItem);
			showDetails();
		}
		controllerName.setText(rcKeyGroupItem.getGroupName());
		initTemplateCamera(rcKeyGroupItem.getCameraDeviceBean());


	}

	/**
	 * Reads the group back from the adapter and refreshes the title and camera. The fragment
	 * reloads its keys using the application context.
	 */
	private void showDetails() {
		final RCKeyGroupItem rcKeyGroupItem2 = pagerAdapter.getRcKeyGroupItem();
		controllerName.setText(rcKeyGroupItem2.getGroupName());
		if(rcKeyGroupItem2 !=null){
			initTemplateCamera(rcKeyGroupItem2.getCameraDeviceBean());
		}

		Fragment fragement = getVisibleFragment();
		if (fragement != null) {
			if (fragement instanceof BaseInfraredRemoteFragment) {
				((BaseInfraredRemoteFragment) fragement).refreshRemoteKey(
						getApplicationContext(), deviceObj,rcKeyGroupItem2);
			}
		}
	}

	/**
	 * Returns the adapter's item at position 0 whatever page is current, or null before the first
	 * initPagerAdapter; callers treat null as "no template shown yet".
	 */
	public Fragment getVisibleFragment() {
		if (pagerAdapter != null) {
			return pagerAdapter.getItem(0);
		}
		return null;
	}

	/**
	 * Callback from MessageHelper. Replies for other devices are ignored, and matching ones go to
	 * the handler so that UI work runs on its thread.
	 */
	@Override
	public void handleRCMsg(Object obj) {
		if (isFinishing()) {
			return;
		}
		if (obj instanceof BaseListRCKey) {
			BaseListRCKey keys = (BaseListRCKey) obj;
			if (deviceObj.getDeviceId() == keys.getDeviceId()) {
				Message msg = new Message();
				msg.what = RECV_LIST_KEY;
				handler.sendMessage(msg);
			}
		} else if (obj instanceof BaseRCCommand) {
			BaseRCCommand base = (BaseRCCommand) obj;
			if (deviceObj.getDeviceId() == base.getDeviceId()) {
				// Only the two clearing commands are forwarded. Other BaseRCCommand replies, such
				// as key-code deletion, are not posted from here.
				if( OpDeviceEnum.OP_RC_CODE_DELETE_INVALID_CODE.name().equalsIgnoreCase(base.getRcCode())){
					Message msg = new Message();
					msg.what = OP_RC_CODE_DELETE_INVALID_CODE;
					msg.obj = base;
					handler.sendMessage(msg);
				}else if( OpDeviceEnum.OP_RC_CODE_RESET_CODE.name().equalsIgnoreCase(base.getRcCode())){
					Message msg = new Message();
					msg.what = OP_RC_CODE_RESET_CODE;
					msg.obj = base;
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	
	
	
	/**
	 * Shows the bound camera's image and hides the camera area when the template has no camera.
	 */
	private void initTemplateCamera(WsnCameraBean wsnCameraBean) {
		if(baseCameraPlay==null){
			return;
		}
		baseCameraPlay.showCamImage(wsnCameraBean);
		showOrHideCamera(wsnCameraBean != null);

	}

	private void showOrHideCamera(boolean isSettingCamera) {
		if (baseCameraPlay != null) {
			baseCameraPlay.showOrHideCamera(isSettingCamera);
		}
	}
	
	

	/**
	 * Needs a template fragment. It fetches the cameras the user may access with a GET whose whole
	 * query string comes from SignKeyHelp.createSign.
	 */
	public void loadCameraHandle() {
		Fragment fragement = getVisibleFragment();
		if (fragement instanceof BaseInfraredRemoteFragment) {
			BaseInfraredRemoteFragment remote = (BaseInfraredRemoteFragment) fragement;
			remote.handleRemoteListKey(TremoteActivity.this, deviceObj,remote.getRCKeyGroupItem());
			final RCKeyGroupItem groupItem = remote.getRCKeyGroupItem();
			
			List<String> valueNames = new ArrayList<String>();
			valueNames.add("username=" + HELPER.getUsername());
			valueNames.add("homeId=" + String.valueOf(HELPER.getHomeId()));
			String base = SmartHomeConstant.getHomeBaseHttp()+"/wsncamera/getUserAuthorizeCameraList.json";
			String sign = SignKeyHelp.createSign(valueNames, AccountUtil
					.getUser(getActivity()).getSignKeySH(),
					AccountUtil.getUser(getActivity()).getNumber());
			String urlStr = base + "?" + sign;
			// 0 表示 GET 请求
			CustomStringRequest strReq = new CustomStringRequest(Request.Method.GET,
					urlStr, null, new CustomListener<String>(TremoteActivity.this,requestQueue,REQUESTS_LOAD_CAMERA_TAG,true){
						
						@Override
						public void onSuccess(String response) {
							WsnCameraList wcl = JSON.parseObject(response,WsnCameraList.class);
							// A null parse result or a failed response shows the server's error or
							// a default message; an empty list shows a prompt to add a camera
							// first.
							if (wcl != null && wcl.isSuccess()) {
								List<WsnCameraBean> cameras = wcl.getCameras();
								if (cameras.isEmpty()) {
									ToastUtils.show("抱歉，您还未添加摄像头,请先添加再来操作");
									return;
								}else{
						
									handleCameraResult(groupItem, cameras);
								}
							}else{
								ToastUtils.show(wcl != null ? wcl.getError() : "摄像头列表加载失败");
							}
							
						}
					});
			strReq.setTag(REQUESTS_LOAD_CAMERA_TAG);
			requestQueue.add(strReq);
		}else{
			
			ToastUtils.show("当前模板为空,请先切换到指定的模板再设置摄像头");
		}
		
	}
	
	/**
	 * The dialog title is built from the current title text, which is the group name once a
	 * template is shown; picking a camera starts the binding request.
	 */
	public void handleCameraResult(final RCKeyGroupItem groupItem,final List<WsnCameraBean> cameras) {
		
	
		StringBuilder msgBuffer = new StringBuilder();
		msgBuffer.append("选择摄像头【").append(controllerName.getText()).append("】");
 
		CustomSingleSelectionDialog<WsnCameraBean> singleDialog = new CustomSingleSelectionDialog<WsnCameraBean>(
				TremoteActivity.this ,  
				cameras, msgBuffer.toString(), 
				R.layout.item_home_select_camera,
				new CustomSingleSelectionDialog.SelectItemOnclick<WsnCameraBean>() {
					@Override
					public void convertListItem(CommonViewHolder holder, WsnCameraBean t, int position) {
						holder.setText(R.id.text_content_one, t.getCameraName());
						holder.setText(R.id.text_content_two, t.getCameraId());
					}
					
					@Override
					public void onItemOnclick(int position, WsnCameraBean object) {
						postDeviceCameraHandle(groupItem, object.getCameraId());
					}
				});
		singleDialog.show();
		


	}
	
	/**
	 * Binds a camera id to the template group. It signs with the home creator as username and
	 * URL-encodes the camera id inside the signed values.
	 */
	public void postDeviceCameraHandle(final RCKeyGroupItem groupItem,String cameraId) { 
		if(groupItem ==null){
			return;
		}
		
		List<String> valueNames = new ArrayList<String>();
		valueNames.add("username=" + HELPER.getCreator());
		valueNames.add("homeId=" + String.valueOf(HELPER.getHomeId()));
		valueNames.add("deviceId=" + String.valueOf(deviceObj.getDeviceId()));
		valueNames.add("cameraId=" + URLEncoderUtil.urlEncoder(cameraId));
		valueNames.add("groupId=" + String.valueOf(groupItem.getGroupId()));
		String base = SmartHomeConstant.getTemplateCameraSetUrl();
		String sign = SignKeyHelp.createSign(valueNames, AccountUtil
				.getUser(getActivity()).getSignKeySH(),
				AccountUtil.getUser(getActivity()).getNumber());
		String urlStr = base + "?" + sign;
		// 0 表示 GET 请求
		CustomStringRequest strReq = new CustomStringRequest(Request.Method.GET,
				urlStr, null, new CustomListener<String>(TremoteActivity.this,requestQueue,REQUESTS_POST_CAMERA_TAG,true){
					
					@Override
					public void onSuccess(String response) {
						// An unparsable response is ignored silently. On success the returned
						// camera is stored on groupItem, so later title and camera refreshes keep
						// it.
						RCTemplateCamera rc_camera = JSON.parseObject(response,RCTemplateCamera.class);
						if (rc_camera == null) {
							return;
						}
						if (!rc_camera.getResult()) {
							ToastUtils.show(rc_camera.getNote()!=null?rc_camera.getNote():rc_camera.getCause());
						}else{
							ToastUtils.show(rc_camera.getNote()!=null?rc_camera.getNote():"设置成功");
							WsnCameraBean wsnCameraBean = rc_camera.getCameraDeviceBean();
							groupItem.setCameraDeviceBean(wsnCameraBean);
							initTemplateCamera(wsnCameraBean);
						}
						
					}
				});
		strReq.setTag(REQUESTS_POST_CAMERA_TAG);
		requestQueue.add(strReq);
	}

	
	
	/**
	 * Hardware results are always posted to the handler for reporting; filtering by operation
	 * happens there.
	 */
	@Override
	public void rcKeysOpHardwareResultReceived(
			BaseRCKeysOpHardwareResult rcKeysOpHardwareResult) {
		handler.obtainMessage(RC_KEY_OP_HARDWARE_RESULT, rcKeysOpHardwareResult).sendToTarget();
		
	}
	
	/**
	 * Only OP_RC_ADD replies are handled. On success the new template opens, the loading view is
	 * shown if the cache is still empty, and the list request brings RECV_LIST_KEY, which hides it
	 * again.
	 */
	@Override
	public void handleBaseRCEdit(BaseRCEdit obj) {
		if(obj.getEditRC()!=null){
			if(obj.getEditRC().equals(OpDeviceEnum.OP_RC_ADD.name())){
				if(obj.isResult()){
					ToastUtils.show("遥控模板创建成功");
					RCKeyGroupItem rcKeyGroupItem = obj.getRcKeyGroupItem();
					if (rcKeyGroupItem != null ) {
						initPagerAdapter(rcKeyGroupItem);
					}
					List<RCKeyGroupItem> rcKeyGroupItems = HELPER.getRCKeyGroupItems(deviceObj.getDeviceId());
					if(rcKeyGroupItems.isEmpty()){
						DialogView.loadingShow(TremoteActivity.this, "模板加载中...");
					}
					refreshRequestCmd();
				}else{
					String msg = obj.getMessage();
					ToastUtils.show(msg!=null?msg:"遥控模板创建失败");
				}
			}
		}
	}

	
	
	
	
}
