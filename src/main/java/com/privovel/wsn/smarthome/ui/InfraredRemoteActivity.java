/*
 * Shows and drives the infrared remote templates of one smart-home device. onCreate resolves the
 * DeviceObj from the launching intent, registers this activity with MessageHelper, and may open a
 * template at once; onResume asks HELPER for the full key list. Replies arrive through handleRCMsg
 * and rcKeysOpHardwareResultReceived and are forwarded as Messages to the Handler field. Its
 * RECV_LIST_KEY branch decides which template to show: keep the current one, switch to the first,
 * offer a picker, or offer creation. initPagerAdapter builds the ViewPager on its first call and
 * swaps the template afterwards, while BaseCameraPlay shows the camera bound to the active
 * template. Template-changing actions compare the current username with the home creator before
 * sending anything.
 */
package com.privovel.wsn.smarthome.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.privovel.wsn.smarthome.bean.WsnDeviceRCStatusBean;
import com.privovel.wsn.smarthome.camera.BaseCameraPlay;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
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
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.customView.CustomMoreDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The three listener interfaces are registered with MessageHelper in onCreate and removed in
 * onDestroy, so replies for this device reach the activity only while it is alive.
 */
public class InfraredRemoteActivity extends HomeHttpBaseActivity implements View.OnClickListener, CustomMoreDialog.MoreDialogItemOnClick
        , IRCKeyListener, IOperaListener,IRCKeysOpHardwareResultListener {	



	/**
	 * Stays null until initPagerAdapter first receives a non-null template; while it is null,
	 * getVisibleFragment returns null and the template actions report that no template exists.
	 */
	RCFragmentPagerAdapter pagerAdapter;
	private TextView infraredRemoteName;
	/**
	 * Set once in onCreate, either looked up by the template's deviceId or taken from the intent;
	 * every command and HTTP request uses its device id.
	 */
	private DeviceObj deviceObj;
	/**
	 * Built lazily on the first picker request and reused afterwards; its dismiss callback keeps
	 * the list passed on that first call, while later calls only reset the shown data.
	 */
	private ListDialog<RCKeyGroupItem> rcKeyGroupDialog;
	/**
	 * Built on the first tap of the more button; which menu items it holds is fixed by the creator
	 * check made at that moment.
	 */
	private CustomMoreDialog moreDialog;
	private BaseCameraPlay baseCameraPlay;



	/**
	 * 删除遥控器模板对话框
	 */
	private void deleteRCKeysDialog() {
		// Creator check used by every template-changing action: both names must be non-empty and
		// equal, otherwise a toast is shown and nothing is sent.
		String username = HELPER.getUsername();
		String homeCreator = HELPER.getCreator();		
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(homeCreator)
				|| !homeCreator.equals(username)){
			ToastUtils.show("只有创建者才有权限添加模板");
			return;
		}
		// The list position picks the command: 0 sends OP_RC_CODE_DELETE_INVALID_CODE, 1 sends
		// OP_RC_CODE_RESET_CODE.
		List<String> rc_keys = new ArrayList<String>();
		rc_keys.add("无效码值清零");
		rc_keys.add("复位出厂数据(所有码值清零)");		
		new ListDialog<String>(this, "按键删除", rc_keys, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>() {
			@Override
			public void convertListItem(CommonViewHolder holder, String item, int position) {
				holder.setText(R.id.uuid_text, item);
			}

			@Override
			public void getOnclickItem(int position, String item) {
				if(position == 0){					
					PromptMessageDialog.Builder builder = new PromptMessageDialog.Builder(InfraredRemoteActivity.this);
					builder.setTitle("无效码值清零").setMessage("无效码值清零不影响原有按键码值的使用，只清除无用的按键码值，是否继续?")
					.setPositiveButton("取消",null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {					
							// The reply returns as a BaseRCCommand with the same rcCode;
							// handleRCMsg matches it, and the Handler shows the result and reloads
							// the key list.
							BaseRCCommand baseRCCommand = new BaseRCCommand();
							baseRCCommand.setRcCode(OpDeviceEnum.OP_RC_CODE_DELETE_INVALID_CODE.name());
							baseRCCommand.setHomeId(HELPER.getHomeId());
							baseRCCommand.setUsername(HELPER.getUsername());					
							baseRCCommand.setHomeCreator(HELPER.getCreator());	
							baseRCCommand.setDeviceId(deviceObj.getDeviceId());
							baseRCCommand.setSysDevice(MobileUtil.getSysDeviceInfo(InfraredRemoteActivity.this));
							HELPER.sendHomeCmd(baseRCCommand);	
						}
					}).create().show();	
				}else if(position == 1){
					PromptMessageDialog.Builder builder = new PromptMessageDialog.Builder(InfraredRemoteActivity.this);
					builder.setTitle("复位出厂数据").setMessage("复位出厂数据后，该设备的所有按键码值都将清零，是否继续？")
					.setPositiveButton("取消",null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {					
							// Same request shape as the invalid-code cleanup, differing only in
							// rcCode, so the reply is routed to the OP_RC_CODE_RESET_CODE case
							// instead.
							BaseRCCommand baseRCCommand = new BaseRCCommand();
							baseRCCommand.setRcCode(OpDeviceEnum.OP_RC_CODE_RESET_CODE.name());
							baseRCCommand.setHomeId(HELPER.getHomeId());
							baseRCCommand.setUsername(HELPER.getUsername());					
							baseRCCommand.setHomeCreator(HELPER.getCreator());	
							baseRCCommand.setDeviceId(deviceObj.getDeviceId());
							baseRCCommand.setSysDevice(MobileUtil.getSysDeviceInfo(InfraredRemoteActivity.this));
							HELPER.sendHomeCmd(baseRCCommand);
						}
					}).create().show();				
				}				
			}

			@Override
			public void onDialogDismiss() {
			}
		}).show();
	}
	
	/**
	 * 刷新按键状态
	 */	
	private void refreshRequestCmd() {
		// Asks for every key group of this device with the "ALL" marker; the reply comes back as a
		// BaseListRCKey and ends in the RECV_LIST_KEY case. It is sent on every resume, after a
		// template is added, and after a cleanup or reset.
		BaseListRCKey baseListRCKey = new BaseListRCKey();
		baseListRCKey.setDeviceId(deviceObj.getDeviceId());
		baseListRCKey.setListRCKey("ALL");
		baseListRCKey.setHomeId(HELPER.getHomeId());
		baseListRCKey.setUsername(HELPER.getUsername());					
		baseListRCKey.setHomeCreator(HELPER.getCreator());	
		baseListRCKey.setSysDevice(MobileUtil.getSysDeviceInfo(PrivovelApp.getInstance()));
		HELPER.sendHomeCmd(baseListRCKey);
	}
	/**
	 * 显示更多菜单
	 * 
	 * @param v
	 */
	public void MoreActionOnClick(View v) {
		// Creators get the full template menu, other users only the camera toggle;
		// onClick(CustomMoreDialog, ...) matches items by text, so the two menus can differ in
		// length.
		if (moreDialog == null) {
			if(HELPER.getUsername().equals(HELPER.getCreator())){
				moreDialog = new CustomMoreDialog(this, v, CustomMoreDialog.MODE_DEFAULT, 
						new String[]{RCTemplateMenu.addTemplateMenu, RCTemplateMenu.selectTemplateMenu,RCTemplateMenu.templateSettingMenu,
						RCTemplateMenu.templateKeyStudyMenu,RCTemplateMenu.templateKeyDeleteMenu,
						RCTemplateMenu.templateCameraSettingMenu,RCTemplateMenu.templateCameraToggleMenu}, this,true);
			}else{
				moreDialog = new CustomMoreDialog(this, v, CustomMoreDialog.MODE_DEFAULT, 
						new String[]{RCTemplateMenu.templateCameraToggleMenu}, this,true);
			}
		}
		moreDialog.show();
	}
	
	/**
	 * 添加遥控器模板对话框
	 */
	private void addControllerDialog() {
		String username = HELPER.getUsername();
		String homeCreator = HELPER.getCreator();		
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(homeCreator)
				|| !homeCreator.equals(username)){
			ToastUtils.show("只有创建者才有权限添加模板");
			return;
		}
		// The offered templates depend on the device type, and a choice goes on to the naming
		// dialog in addNewTemplate.
		List<RCTemplateEnum> rcTemplateItems = RCTemplateEnum.getTemplate(deviceObj.getDeviceType());
		new ListDialog<RCTemplateEnum>(this, "添加红外伴侣遥控模板", rcTemplateItems, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<RCTemplateEnum>() {
			@Override
			public void convertListItem(CommonViewHolder holder, RCTemplateEnum item, int position) {
				holder.setText(R.id.uuid_text, item.getName());				
			}

			@Override
			public void getOnclickItem(int position, RCTemplateEnum item) {
				addNewTemplate(item);					
			}

			@Override
			public void onDialogDismiss() {
			}
		}).show();
	}

	/**新建模板
	 * @param item
	 */
	private void addNewTemplate(final RCTemplateEnum item) {
		ModifyItemNoteDialog modifyHomeDialog = new ModifyItemNoteDialog(this) {
			@Override
			protected void setItemRemark(String remark) {
				// The trimmed name must have at least 2 characters: " a " trims to length 1 and is
				// rejected, "ab" is accepted. The untrimmed text is what gets sent.
				if(StringUtils.isEmpty(remark) || (remark.trim().length()) < 2){
					ToastUtils.show("名称不能为空,并且长度要大于2");
					return;
				}
				BaseRCEdit baseRCEdit = new BaseRCEdit();		
				// OP_RC_ADD creates a new group from the chosen template id; the server's answer
				// is handled in handleBaseRCEdit.
				baseRCEdit.setEditRC(OpDeviceEnum.OP_RC_ADD.name());				
				baseRCEdit.setTemplateId(item.getTemp_id());
				baseRCEdit.setDeviceId(deviceObj.getDeviceId());				
				baseRCEdit.setGrounpName(item.getName());
				baseRCEdit.setGrounpNewName(remark);
				baseRCEdit.setHomeId(HELPER.getHomeId());
				baseRCEdit.setUsername(HELPER.getUsername());
				baseRCEdit.setHomeCreator(HELPER.getCreator());
				baseRCEdit.setSysDevice(MobileUtil
						.getSysDeviceInfo(InfraredRemoteActivity.this.getActivity()));
				HELPER.sendHomeCmd(baseRCEdit);
			}
		};
		modifyHomeDialog.show();
		// The new template's name is prefilled as the default text and placed in the title.
		StringBuffer title = new StringBuffer().append("新建模板【").append(item.getName()).append("】命名");
		modifyHomeDialog.setTitle(title.toString());
		modifyHomeDialog.setContent(item.getName());
		modifyHomeDialog.setContentHint("输入新的名称");		
	}

	/**
	 * 关闭界面
	 */
	@Override
	public void finish() {
		// Clearing OPEN_CAMERA stops onResume from restarting the camera later. Exceptions are
		// caught here so that super.finish always runs.
		try {
			//关闭视频
			PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA,false);

			if (baseCameraPlay != null) {
				baseCameraPlay.closeCamImage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}

	/**
	 * Always returns the adapter's fragment for page 0, whatever page is on screen, or null before
	 * any template was opened. Callers treat that fragment as the current template view.
	 */
	public Fragment getVisibleFragment() {
		if(pagerAdapter!=null){
			return pagerAdapter.getItem(0);
		}
		return null;

	}

	@Override
	public void handleBaseRCEdit(BaseRCEdit baseRCEdit) {
		// Only OP_RC_ADD results are handled here; other edit results are ignored.
		if(baseRCEdit.getEditRC()!=null && baseRCEdit.getEditRC().equals(OpDeviceEnum.OP_RC_ADD.name())){//添加遥控器模板
			if(baseRCEdit.isResult()){
				ToastUtils.show("遥控模板创建成功");
				RCKeyGroupItem rcKeyGroupItem = baseRCEdit.getRcKeyGroupItem();
				// The new group is opened at once; when no group came back, the key-list refresh
				// below picks one.
				if(rcKeyGroupItem != null ){
					initPagerAdapter(rcKeyGroupItem);
				}
				//判断本地模板列表是否存在，如果存在，则不需要显示对话框
				List<RCKeyGroupItem> rcKeyGroupItems = HELPER.getRCKeyGroupItems(deviceObj.getDeviceId());
				// The loading dialog is shown only when no groups are stored locally yet; the
				// RECV_LIST_KEY case hides it again.
				if(rcKeyGroupItems.isEmpty()) {				
					DialogView.loadingShow(this, "模板加载中...");
				}
				refreshRequestCmd();				
			}else{
				ToastUtils.show(baseRCEdit.getMessage()!=null?baseRCEdit.getMessage():"遥控模板创建失败");
			}
		}
	}

	/**
	 * 选择摄像头执行结果
	 * @param rcKeyGroupItem
	 * @param cams
	 */
	public void handleCameraResult(final RCKeyGroupItem rcKeyGroupItem,List<WsnCameraBean> cams){
		// The picker title reuses whatever text the title bar shows right now, usually the current
		// template's name.
		StringBuilder name = new StringBuilder().append("选择摄像头【").append(infraredRemoteName.getText()).append("】");
		new CustomSingleSelectionDialog<WsnCameraBean>(this, cams, name.toString(), R.layout.item_home_select_camera,
				new CustomSingleSelectionDialog.SelectItemOnclick<WsnCameraBean>() {
					@Override
					public void convertListItem(CommonViewHolder holder, WsnCameraBean item, int position) {
						holder.setText(R.id.text_content_one, item.getCameraName());
						holder.setText(R.id.text_content_two, item.getCameraId());
					}
					@Override
					public void onItemOnclick(int position, WsnCameraBean item) {
						// Choosing a camera binds it to the template that was current when the
						// camera list was requested.
						postDeviceCameraHandle(rcKeyGroupItem,item.getCameraId());
					}
				}).show();
	}

	@Override
	public void handleRCMsg(Object object) {
		// Replies can still arrive after finish(); they are dropped so no UI work runs on a
		// closing screen.
		if (this.isFinishing()) {
			return;
		}
		if(object instanceof BaseListRCKey){
			BaseListRCKey baseListRCKey = (BaseListRCKey)object;
			// Messages about other devices are ignored; only matching ones are handed to the
			// Handler for UI work.
			if(deviceObj.getDeviceId() == baseListRCKey.getDeviceId()){
				Message message = new Message();
				message.what = RECV_LIST_KEY;
				handler.sendMessage(message);
			}
		}else if(object instanceof BaseRCCommand){
			BaseRCCommand baseRCCommand = (BaseRCCommand)object;
			if(deviceObj.getDeviceId() == baseRCCommand.getDeviceId()){
				// rcCode is compared without case; the cleanup and reset replies carry the command
				// object so the Handler can read its result.
				if(OpDeviceEnum.OP_RC_CODE_DELETE_INVALID_CODE.name().equalsIgnoreCase(baseRCCommand.getRcCode())){
					Message message = new Message();
					message.what = OP_RC_CODE_DELETE_INVALID_CODE;
					message.obj = baseRCCommand;
					handler.sendMessage(message);					
				}else if(OpDeviceEnum.OP_RC_CODE_RESET_CODE.name().equalsIgnoreCase(baseRCCommand.getRcCode())){					
					Message message = new Message();
					message.what = OP_RC_CODE_RESET_CODE;
					message.obj = baseRCCommand;
					handler.sendMessage(message);					
				}else if(OpDeviceEnum.OP_RC_CODE_EXEC.name().equalsIgnoreCase(baseRCCommand.getRcCode())){
					// 改变按钮按键状态
					Fragment fragment = getVisibleFragment();
					if(fragment!=null){
						if(fragment instanceof TremoteAirFragment){
							TremoteAirFragment remoteFragment = (TremoteAirFragment)fragment;
							WsnDeviceRCStatusBean deviceRCStatusBean = baseRCCommand.getDeviceRCStatusBean();
							if(deviceRCStatusBean!=null){
								remoteFragment.changeRCGroupStatus(deviceRCStatusBean);
							}
						}						
					}

				}
			} 				
		}
	}
	
	/**
	 * Needs deviceObj already set; falls back to a fixed default title when the device has no
	 * name.
	 */
	private void initView() {
		((Button) findViewById(R.id.title_back)).setOnClickListener(this);
		infraredRemoteName = (TextView)findViewById(R.id.title_view);
		infraredRemoteName.setOnClickListener(this);
		String deviceName = deviceObj.getDeviceName();
		infraredRemoteName.setText(StringUtils.isEmpty(deviceName)?"万能遥控器":deviceName);
		((Button) findViewById(R.id.more_bt)).setOnClickListener(this);
	}

    /**设置模板摄像头
     *
     */
    public void loadCameraHandle() {
        // Only the home creator may bind a camera to a template.
        String username = HELPER.getUsername();
        String homeCreator = HELPER.getCreator();
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(homeCreator)
                || !homeCreator.equals(username)){
            ToastUtils.show("只有创建者才有权限设置摄像头");
            return;
        }
        // 获取摄像头
        Fragment fragment = getVisibleFragment();
        // Needs a template fragment on page 0; otherwise the user is told to switch to a template
        // first.
        if (fragment instanceof BaseInfraredRemoteFragment) {
            BaseInfraredRemoteFragment currFragment = (BaseInfraredRemoteFragment) fragment;

            //模板数据
            currFragment.handleRemoteListKey(this,this.deviceObj,currFragment.getRCKeyGroupItem());
            //当前模板
            final RCKeyGroupItem rcKeyGroupItem = currFragment.getRCKeyGroupItem();

            // The query parameters are signed by SignKeyHelp with the user's SH sign key and
            // number, and the result is appended to the camera-list URL.
            final List<String> params = new ArrayList<String>();
            params.add("username=" + HELPER.getUsername());
            params.add("homeId=" + HELPER.getHomeId());
            String smartHome_base_http = SmartHomeConstant.getHomeBaseHttp();
            String url = smartHome_base_http + "/wsncamera/getUserAuthorizeCameraList.json?" + SignKeyHelp.createSign(params, (AccountUtil.getUser(getActivity()).getSignKeySH())
                    , (AccountUtil.getUser(getActivity()).getNumber()));
            // 0: GET
            CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(this, requestQueue,
                            REQUESTS_LOAD_CAMERA_TAG, true) {
                        @Override
                        public void onSuccess(String response) {
                            // An unparsable reply (null) is ignored silently; failure shows the
                            // server's error; an empty camera list shows a hint; otherwise the
                            // camera picker opens.
                            WsnCameraList wsnCameraList = JSON.parseObject(response, WsnCameraList.class);
                            if (wsnCameraList != null) {
                                if (wsnCameraList.isSuccess()) {
                                    if (wsnCameraList.getCameras().isEmpty()) {
                                        ToastUtils.show("抱歉，您还未添加摄像头,请先添加再来操作");
                                    } else{
                                        handleCameraResult(rcKeyGroupItem,wsnCameraList.getCameras());
                                    }
                                } else {
                                    ToastUtils.show(wsnCameraList.getError());
                                }
                            }
                        }
                    }
            );

            // The request uses the same tag that was given to its listener.
            request.setTag(REQUESTS_LOAD_CAMERA_TAG);
            requestQueue.add(request);
        }else{
            ToastUtils.show("当前模板为空,请先切换到指定的模板再设置摄像头");
        }
    }


	@Override
	public void onClick(View v) {
		// The title text opens the template picker, the same action as the menu's select-template
		// item.
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_view:	
				selectedTremoteDialog();
				break;
			case R.id.more_bt:
				MoreActionOnClick(v);
				break;
			
			
		}
	}


	
	@Override
	public void onClick(CustomMoreDialog dlg, View v, int position, String text) {	
		// Items are matched by their text rather than their position, because the non-creator menu
		// holds only the camera toggle.
		if (RCTemplateMenu.addTemplateMenu.equals(text)) {
			addControllerDialog();
		}else if(RCTemplateMenu.selectTemplateMenu.equals(text)){
			selectedTremoteDialog();
		}else if(RCTemplateMenu.templateSettingMenu.equals(text)){			
			setTremote();
		}else if(RCTemplateMenu.templateKeyStudyMenu.equals(text)){
			templateKeysStudy();
		}else if(RCTemplateMenu.templateKeyDeleteMenu.equals(text)){		
			deleteRCKeysDialog();
		}else if(RCTemplateMenu.templateCameraSettingMenu.equals(text)){	//摄像头设置	
			loadCameraHandle();
		}else if(RCTemplateMenu.templateCameraToggleMenu.equals(text)){
			// The camera toggle is the only item non-creators see and needs no creator check.
			if(baseCameraPlay!=null){
				baseCameraPlay.toggleCamera();
            }
		}

        // The menu is closed after any item, including text that matches no branch.
        moreDialog.cancel();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without both the username and the home creator no command can be built, so the screen
		// closes at once.
		if(StringUtils.isEmpty(HELPER.getUsername()) || StringUtils.isEmpty(HELPER.getCreator())){
			ToastUtils.show("家居登录信息丢失，请重新登录");
			finish();
			return;
		}
		// Two launch forms: a template object, whose deviceId is looked up in HELPER, or a
		// serialized deviceObj with no template chosen yet.
		RCKeyGroupItem rcKeyGroupItem = (RCKeyGroupItem)intent.getSerializableExtra("RCKeyGroupItem");
		if(rcKeyGroupItem!=null){
			int deviceId = rcKeyGroupItem.getDeviceId();
			this.deviceObj = SmartHomeApp.getInstanceHelper().getDevice(deviceId);
			if (this.deviceObj == null){
				ToastUtils.show("遥控模板参数错误");
				finish();
				return;
			}
		}else {
			Serializable obj = intent.getSerializableExtra("deviceObj");
			if (obj == null){
				ToastUtils.show("遥控模板参数错误");
				finish();
				return;
			}
			this.deviceObj = (DeviceObj) obj;
		}
		initView();
        //控件实例化
        baseCameraPlay = new BaseCameraPlay(this);
		// Stays visible until the first key-list, cleanup or reset reply hides it.
		DialogView.loadingShow(this, "模板加载中...");
		MessageHelper.addRCKeyListener(this);
		MessageHelper.addOperaListener(this);
		MessageHelper.addRCKeysOpHardwareResultListener(this);
		// When only a device was passed, no pager exists yet; the first key-list reply decides
		// what to open.
		if(rcKeyGroupItem != null){
			initPagerAdapter(rcKeyGroupItem);
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops new replies from arriving while the camera player is torn
		// down; exceptions are swallowed so super.onDestroy always runs.
		try {
			MessageHelper.removeRCKeyListener(this);
			MessageHelper.removeOperaListener(this);
			MessageHelper.removeRCKeysOpHardwareResultListener(this);

			if (baseCameraPlay != null) {
				baseCameraPlay.removeLogCameraListener();
				baseCameraPlay.onDestroy();
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	
	
	@Override
	public void onPause() {
		super.onPause();
		if(baseCameraPlay!=null){
			baseCameraPlay.onPause();
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a device no request can be built, so the screen closes before sending anything.
		if(this.deviceObj == null){
			ToastUtils.show("遥控参数错误");
			finish();
			return;
		}
		// Reloading on every resume also refreshes the templates after returning from the settings
		// or key-study screens.
		refreshRequestCmd();
		// The camera restarts only while the OPEN_CAMERA setting is true; finish() clears it.
		if(PrivovelApp.getInstance().getBooleanFromSetting(Constants.OPEN_CAMERA,false)){

			if(baseCameraPlay!=null){
				baseCameraPlay.onResume();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		//显示默认图片
		if(baseCameraPlay!=null){
			baseCameraPlay.showDefaultCacheImage();
		}
	}

	/**
     * 设置摄像头与模板绑定
     * @param rcKeyGroupItem
     * @param s
     */
    public void postDeviceCameraHandle(final RCKeyGroupItem rcKeyGroupItem, String s) {
        // Signed parameters for binding a camera to a group; the username sent is the home
        // creator, not the current user.
        final List<String> params = new ArrayList<String>();
        params.add("homeId=" + HELPER.getHomeId());
        params.add("deviceId=" + deviceObj.getDeviceId());
        params.add("cameraId=" + s);
        params.add("groupId=" + rcKeyGroupItem.getGroupId());
        params.add("username=" + HELPER.getCreator());
        String url = SmartHomeConstant.getTemplateCameraSetUrl() + "?"
                + SignKeyHelp.createSign(params, (AccountUtil.getUser(getActivity()).getSignKeySH())
                , (AccountUtil.getUser(getActivity()).getNumber()));
        // 0: GET
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_POST_CAMERA_TAG, true) {
                    @Override
                    public void onSuccess(String response) {

                        // A null parse ends silently; failure shows the server note or cause.
                        // Success stores the camera on the group item and shows it at once.
                        RCTemplateCamera templateCamera = JSON.parseObject(response, RCTemplateCamera.class);
                        if (templateCamera == null) {
                            return;
                        }

                        if (!templateCamera.getResult()) {
                            ToastUtils.show(templateCamera.getNote() != null ? templateCamera.getNote() : templateCamera.getCause());
                        } else {
                            ToastUtils.show(templateCamera.getNote() != null ? templateCamera.getNote() : "设置成功");
                            WsnCameraBean  cameraBean =   templateCamera.getCameraDeviceBean();
                            rcKeyGroupItem.setCameraDeviceBean(cameraBean);
                            initTemplateCamera(cameraBean);
                        }
                    }
                });
        request.setTag(REQUESTS_POST_CAMERA_TAG);
        requestQueue.add(request);
    }

    @Override
	public void rcKeysOpHardwareResultReceived(BaseRCKeysOpHardwareResult rcKeysOpHardwareResult) {
		// Forwards the result to the Handler so the toast is shown from its looper.
		handler.obtainMessage(RC_KEY_OP_HARDWARE_RESULT, rcKeysOpHardwareResult).sendToTarget();
	}
	
	/**
	 * Created during construction, so it is bound to the thread that builds the activity and runs
	 * all reply handling there. Each case matches a code declared at the end of the class.
	 */
	private Handler handler = new Handler() {
     
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The key list has been refreshed in HELPER; the stored groups now decide what the
			// screen shows.
			case RECV_LIST_KEY:
				DialogView.loadingHide();
                Fragment fragment = getVisibleFragment();

                // 是否在模板显示界面
                if (fragment instanceof BaseInfraredRemoteFragment) {

                    List<RCKeyGroupItem> BaseRCKeyGroupItems = HELPER.getRCKeyGroupItems(deviceObj.getDeviceId());
                    if(BaseRCKeyGroupItems.isEmpty()){
                        finish();
                        return;
                    }
                    BaseInfraredRemoteFragment currFragment = (BaseInfraredRemoteFragment) fragment;
                    //模板数据
                    currFragment.handleRemoteListKey(InfraredRemoteActivity.this,deviceObj,currFragment.getRCKeyGroupItem());

                    RCKeyGroupItem rcKeyGroupItem = currFragment.getRCKeyGroupItem();
                    if (rcKeyGroupItem != null) {

                        int groupId = rcKeyGroupItem.getGroupId();
                        boolean isFoundRcKeyGroupId = false;
                        // 找出对应的模板
                        for (RCKeyGroupItem item : BaseRCKeyGroupItems) {
                            if (item.getGroupId() == groupId) {
                                isFoundRcKeyGroupId = true;
                                break;
                            }
                        }
                        // 如果模板id不存在,则切换到第一个模板
                        if (!isFoundRcKeyGroupId) {
                            // Example: the current groupId 7 was removed and the stored groups are
                            // [3, 5], so group 3 is opened.
                            initPagerAdapter(BaseRCKeyGroupItems.get(0));
                        } else {
                            infraredRemoteName.setText(rcKeyGroupItem.getGroupName());
                            // 初始化摄像头
                            initTemplateCamera(rcKeyGroupItem.getCameraDeviceBean());
                        }
                    }
                } else {
                    // No template is open yet: zero stored groups lead to creation, one group
                    // opens directly, several open the picker.
                    List<RCKeyGroupItem> items = HELPER.getRCKeyGroupItems(deviceObj.getDeviceId());
                    if (items.isEmpty()) {//初始化，数据提交到服务端后，服务端返回的结果
                        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        // Acts only if this activity is the top of the running task; otherwise the
                        // screen closes instead of showing a dialog in the background.
                        List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
                        //是否在当前界面
                        ComponentName f = runningTaskInfos.get(0).topActivity;
                        if (!InfraredRemoteActivity.class.getName().equals(f.getClassName())) {//判断当前程序界面是否在此模板界面上
                            finish();
                            return;
                        }
                        String username = HELPER.getUsername();
                        String homeCreator = HELPER.getCreator();
                        // Non-creators cannot create the first template, so for them the screen
                        // closes.
                        if (StringUtils.isEmpty(username)
                                || StringUtils.isEmpty(homeCreator) || !homeCreator.equals(username)) {
                            //只有创建者才有权限添加模板
                            ToastUtils.show("该设备还未创建模板，不是创建者无法操作");
                            finish();
                            return;
                        }
                        //添加遥控
                        addControllerDialog();
                    } else if (items.size() == 1) {//单个模板列表
                        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
                        //是否在当前界面
                        ComponentName f = runningTaskInfos.get(0).topActivity;
                        if (!InfraredRemoteActivity.class.getName().equals(f.getClassName())) {//判断当前程序界面是否在此模板界面上
                            finish();
                            return;
                        }
                        // A single group needs no choice and is opened directly.
                        initPagerAdapter(items.get(0));
                    } else {

                        selectedTremoteDialog();
                    }
                }

				break;
			case OP_RC_CODE_DELETE_INVALID_CODE:
				// Cleanup and reset both hide the loading dialog, report the result and reload the
				// key list so the templates match the device.
				DialogView.loadingHide();
				BaseRCCommand rcCommand = (BaseRCCommand)msg.obj;
				if(rcCommand.getResult()){
					ToastUtils.show("无效码值清理完毕");
				}else{
					ToastUtils.show("无效码值清理失败");
				}
				refreshRequestCmd();
				break;
			case OP_RC_CODE_RESET_CODE:
				DialogView.loadingHide();
				BaseRCCommand rcCode = (BaseRCCommand)msg.obj;
				if(rcCode.getResult()){
					ToastUtils.show("复位出厂数据成功");
				}else{
					ToastUtils.show("复位出厂数据失败");
				}
				refreshRequestCmd();
				break;
			case RC_KEY_OP_HARDWARE_RESULT: //按键结果返回
				BaseRCKeysOpHardwareResult rcKeysOpHardwareResult = (BaseRCKeysOpHardwareResult)msg.obj;
				// Only key-execution results are reported; other operation types are ignored.
				if(OpDeviceEnum.OP_RC_CODE_EXEC.name().equals(rcKeysOpHardwareResult.getRcKeysOp())){
					switch (rcKeysOpHardwareResult.getOperationResult()) {//255：按键执行成功,　254：按键执行失败，　252：码值不存在
						case 255:
							break;
						case 254:
							ToastUtils.show("按键执行失败");
							break;
						case 252:
							ToastUtils.show("按键码值不存在,请重新学习该按键");
							break;
					}
				}
				break;
		}
	}
		
	};

	private void selectedTremoteDialog(){
		// Shows the picker only when stored groups exist; otherwise a toast tells the user no
		// template was created.
		List<RCKeyGroupItem> mBaseRCKeyGroupItems = HELPER.getRCKeyGroupItems(this.deviceObj.getDeviceId());		
		if(mBaseRCKeyGroupItems!=null && !mBaseRCKeyGroupItems.isEmpty()){
			showTemplateListDialog(mBaseRCKeyGroupItems);
		}else{
			ToastUtils.show("您还未创建模板哦！");
		}
	}

	private void setTremote(){		
		String username = HELPER.getUsername();
		String homeCreator = HELPER.getCreator();		
		if(StringUtils.isEmpty(username) || StringUtils.isEmpty(homeCreator)
				|| !homeCreator.equals(username)){
			ToastUtils.show("只有创建者才有权限操作模板设置");
			return;
		}
		// The settings screen gets only the device; changes show up through the key-list refresh
		// when this screen resumes.
		Intent intent = new Intent();
		intent.setClass(this, TremoteSettingActivity.class);
		intent.putExtra("deviceObj", this.deviceObj);
		startActivity(intent);		
	}
	
	
	private void templateKeysStudy(){
		String username = HELPER.getUsername();
		String homeCreator = HELPER.getCreator();		
		if(StringUtils.isEmpty(username) || StringUtils.isEmpty(homeCreator)
				|| !homeCreator.equals(username)){
			ToastUtils.show("只有创建者才有权限操作该设置");
			return;
		}
		// Each of the three cases where no template is open gets the same toast.
		Fragment fragment = getVisibleFragment();
		if(fragment == null ) {
			ToastUtils.show("您还未创建模板哦！");
		}else{
			if(!(fragment instanceof BaseInfraredRemoteFragment)){
				ToastUtils.show("您还未创建模板哦！");
			}else{
				BaseInfraredRemoteFragment currFragment = (BaseInfraredRemoteFragment)fragment;
				RCKeyGroupItem rcKeyGroupItem = currFragment.getRCKeyGroupItem();
				if(rcKeyGroupItem == null ){
					ToastUtils.show("您还未创建模板哦！");
				}else{
					Intent intent;
					// Air-conditioner templates open the key test screen; every other template
					// opens the single-key study screen.
					if(fragment instanceof TremoteAirFragment){
						intent = new Intent(this,TremoteKeysTestActivity.class);
					}else{
						intent = new Intent(this,TremoteSingleKeyStudyActivity.class);
					}
					intent.putExtra("KeyGroupItem", rcKeyGroupItem);
					intent.putExtra("deviceObj", deviceObj);
					startActivity(intent);
				}
			}
		}
	}

	/**初始化摄像头
	 * @param cameraBean
	 */
	private void initTemplateCamera(WsnCameraBean cameraBean){
		// Does nothing before the camera player exists. A null camera bean is still passed to
		// showCamImage, and then the camera area is hidden.
		if(this.baseCameraPlay == null ){
			return;
		}

        baseCameraPlay.showCamImage(cameraBean);
		showOrHideCamera((cameraBean!=null));
	}
	
	private void initPagerAdapter(RCKeyGroupItem rcKeyGroupItem){		
		// A null template hides the camera and leaves the pager unchanged.
		if(rcKeyGroupItem == null){
			showOrHideCamera(false);
			return;
		}
		// The first call builds the adapter, pager and tabs; later calls only swap the template
		// and refresh page 0 through showDetails.
		if(pagerAdapter == null){
			pagerAdapter = new RCFragmentPagerAdapter(getSupportFragmentManager(),this,deviceObj);
			pagerAdapter.setRcKeyGroupItem(rcKeyGroupItem);
			final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
			viewPager.setAdapter(pagerAdapter);
			TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
			tabLayout.setupWithViewPager(viewPager);
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {

				}

				// When scrolling stops on page 0 the template view is refreshed, since page 0
				// holds the template fragment.
				@Override
				public void onPageScrollStateChanged(int state) {
					int currentItem = viewPager.getCurrentItem();
					if(state== ViewPager.SCROLL_STATE_IDLE && currentItem == 0){
						showDetails();
					}
				}
			});
		}else{
			pagerAdapter.setRcKeyGroupItem(rcKeyGroupItem);
			showDetails();
		}
		// The title follows the open template, and its camera is shown or hidden straight away.
		infraredRemoteName.setText(rcKeyGroupItem.getGroupName());

        //点击之后，立刻变换摄像头
        initTemplateCamera(rcKeyGroupItem.getCameraDeviceBean());
	}

	private void showDetails() {
		// Needs pagerAdapter to be set; it is only called from the pager listener or after the
		// adapter exists.
		RCKeyGroupItem rcKeyGroupItem = pagerAdapter.getRcKeyGroupItem();
		if(rcKeyGroupItem == null){
			return;						
		}				
		infraredRemoteName.setText(rcKeyGroupItem.getGroupName());
		
		Fragment fragment = getVisibleFragment();
		if(fragment!=null){
			if(fragment instanceof BaseInfraredRemoteFragment){
				BaseInfraredRemoteFragment currFragment = (BaseInfraredRemoteFragment)fragment;
				// Uses the application context for the key refresh, which does not depend on this
				// activity's lifetime.
				currFragment.refreshRemoteKey(this.getApplicationContext(), this.deviceObj, rcKeyGroupItem);
			}			
		}	
	}
	
	
	private void showTemplateListDialog(final List<RCKeyGroupItem> rcKeyGroupItems) {
		// Built once; later calls reuse the same dialog with new data.
		if (rcKeyGroupDialog == null) {
			rcKeyGroupDialog = new ListDialog<RCKeyGroupItem>(this, "选择已创建遥控器", rcKeyGroupItems, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<RCKeyGroupItem>() {

				@Override
				public void convertListItem(CommonViewHolder holder, RCKeyGroupItem item, int position) {					
					holder.setText(R.id.uuid_text, item.getGroupName());
				}

				@Override
				public void getOnclickItem(int position, RCKeyGroupItem item) {					
					initPagerAdapter(item);
				}

				@Override
				public void onDialogDismiss() {	
					// 200 ms after a dismiss without a choice, if still no template is open, the
					// first group of the list is opened so the screen is not left empty.
					handler.postDelayed(new Runnable() {
						public void run() {
							if (!rcKeyGroupItems.isEmpty() && getVisibleFragment() == null) {
								initPagerAdapter(rcKeyGroupItems.get(0));
							}
						}
					}, 200);
				}
			});
		}
		// Showing is skipped when the dialog is already open; the data is reset in both cases so
		// it shows the latest groups.
		if (!rcKeyGroupDialog.isShowing())
			rcKeyGroupDialog.show();
		rcKeyGroupDialog.resetDatas(rcKeyGroupItems);		
	}

	private void showOrHideCamera(boolean isShow){
		if(baseCameraPlay!=null){
			baseCameraPlay.showOrHideCamera(isShow);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.infrared_remote_activity;
	}

    /**
     * What codes the Handler switches on; each value must differ from the others so replies go to
     * the right case.
     */
    public static final int OP_RC_CODE_DELETE_INVALID_CODE = 3000;
	public static final int OP_RC_CODE_RESET_CODE = 3001;
    
    public static final int RECV_LIST_KEY = 1408251446;
	public static final int RC_KEY_OP_HARDWARE_RESULT = 1408251449;
    /**
     * Shared helper giving the login info, stored groups and command sending; it is assigned at
     * construction, so it can already be used in onCreate.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    /** 获取摄像头标签 */
    private static final String REQUESTS_LOAD_CAMERA_TAG = "requestsLoadCamera";
    /** 提交设置标签 */
    private static final String REQUESTS_POST_CAMERA_TAG = "requestsPostCamera";

}
