/*
 * Receives raw text messages from the smart-home connection and routes each one, by the first
 * keyword it contains, to a fastjson parse and the matching MessageHelper handler. It then
 * forwards the same event to every listener registered with HomeListenerManager. dispatchMessage
 * is static and works with whatever MinaHelper and Context it is given; for device, login, scene
 * and remote-control messages it updates the helper's cached home state before calling the
 * handlers. Branches that edit home data also raise SmartHomeMainView.homeDataSyncRequest. Alarm
 * messages go to doAlarmAction, which either starts a floating alarm service or posts a
 * notification, and login messages pass through homeLoginDeviceFilter before being stored.
 */
package com.privovel.wsn.smarthome.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.privovel.app.PrivovelApp;
import com.privovel.app.enums.PushNoticeType;
import com.privovel.app.service.FloatAlarmService;
import com.privovel.app.util.LogerUtil;
import com.privovel.app.util.NotifiConstant;
import com.privovel.im.home.HomeListenerBroadcastReceiver;
import com.privovel.im.home.HomeListenerManager;
import com.privovel.im.home.OnCIMMessageListener;
import com.privovel.message.MessageDoAction;
import com.privovel.wsn.smarthome.app.AlarmCodeEnum;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseAcctAdmin;
import com.privovel.wsn.smarthome.obj.BaseAlarmCommand;
import com.privovel.wsn.smarthome.obj.BaseAppLogin;
import com.privovel.wsn.smarthome.obj.BaseBatteryCommand;
import com.privovel.wsn.smarthome.obj.BaseBluetoothCommand;
import com.privovel.wsn.smarthome.obj.BaseBurnerEdit;
import com.privovel.wsn.smarthome.obj.BaseCommand;
import com.privovel.wsn.smarthome.obj.BaseDelayTimeCommand;
import com.privovel.wsn.smarthome.obj.BaseDepartmentEdit;
import com.privovel.wsn.smarthome.obj.BaseDeviceAuthorizeAdmin;
import com.privovel.wsn.smarthome.obj.BaseDeviceDetectionCommand;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.BaseDeviceWorktime;
import com.privovel.wsn.smarthome.obj.BaseGatewayEdit;
import com.privovel.wsn.smarthome.obj.BaseHVACCommand;
import com.privovel.wsn.smarthome.obj.BaseHomeAdminPurview;
import com.privovel.wsn.smarthome.obj.BaseHomeOrgUnitAdmin;
import com.privovel.wsn.smarthome.obj.BaseListBattery;
import com.privovel.wsn.smarthome.obj.BaseListDepartment;
import com.privovel.wsn.smarthome.obj.BaseListGateway;
import com.privovel.wsn.smarthome.obj.BaseListRCKey;
import com.privovel.wsn.smarthome.obj.BaseListScene;
import com.privovel.wsn.smarthome.obj.BaseLogCameraCommand;
import com.privovel.wsn.smarthome.obj.BaseOpResult;
import com.privovel.wsn.smarthome.obj.BaseRCCommand;
import com.privovel.wsn.smarthome.obj.BaseRCEdit;
import com.privovel.wsn.smarthome.obj.BaseRCKeysOpHardwareResult;
import com.privovel.wsn.smarthome.obj.BaseRCLibCommand;
import com.privovel.wsn.smarthome.obj.BaseRCLibEdit;
import com.privovel.wsn.smarthome.obj.BaseSceneCommand;
import com.privovel.wsn.smarthome.obj.BaseSceneEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.HomeManage;
import com.privovel.wsn.smarthome.obj.SpaceGroupItem;
import com.privovel.wsn.smarthome.obj.StateObj;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeMainView;
import com.privovel.wsn.smarthome.ui.LogInfoActivity;
import com.privovel.wsn.smarthome.util.SettingsCompat;
import com.privovel.xb.R;
import com.videogo.ui.message.EZMessageActivity2;
import com.norvivex.jwl.utils.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 自定义消息广播接收<br>
 * 
 */
public final class CustomHomeMessageBroadcastReceiver extends HomeListenerBroadcastReceiver {
    //获取到遥控器列表的广播ACTION
	public static final String RECEIVE_REMOTE_CONTROL_LIST="CustomHomeMessageBroadcastReceiver_RECEIVE_REMOTE_CONTROL_LIST";
	/**
	 * The helper is fetched once, when the receiver is created, and passed to dispatchMessage for
	 * every message; dispatchMessage reads the current home id from it, so the helper must already
	 * hold the selected home.
	 */
	MinaHelper     minaHelper = SmartHomeApp.getInstanceHelper();
	/**
	 * 在所有定义监听里处理
	 * @param commandStr
	 * @param mMinaHelper
	 * @param context
	 */
	public static void dispatchMessage(String commandStr,MinaHelper mMinaHelper,Context context){
		// Every branch runs inside this one try, so a parse failure, a null commandStr or helper,
		// or a non-numeric device key is logged through LogerUtil with the raw command and never
		// reaches the caller; onMessageReceived relies on this to still deliver the message to its
		// listeners.
		try{
			// The home id is read once and compared only in the cmdCode, acctCode and listRCKey
			// branches; every other message kind is handled whatever home it names.
			int currHomeID = mMinaHelper.getHomeId();
			LogUtil.e("CustomHomeMessageBroadcastReceiver", "commandStr:"+commandStr);
			// Branches are tested in order with plain substring checks and the first match wins,
			// so a message containing several keywords, for example both "cmdCode" and
			// "editDevice", is handled only as a device state command; a new keyword must be
			// placed where no earlier check also matches it.
			if (commandStr.contains("cmdCode")) {
				BaseCommand cmd = JSON.parseObject(commandStr, BaseCommand.class);
				if(cmd != null && cmd.getHomeId() == currHomeID ){
					Map<String, StateObj> cmdMap = cmd.getCmdMap();
					// Each key of the command map is a device id in text form, so key "12" updates
					// device 12 in the helper's cache and then passes the same StateObj to the
					// handlers; the cache is always updated before the handlers run.
					for (String key : cmdMap.keySet()) {
						mMinaHelper.updateDevice(Integer.parseInt(key),cmdMap.get(key));
						MessageHelper.doCmdReceived(key,cmdMap.get(key));
					}
				}else{
					// Commands addressed to another home are dropped and only printed.
					System.out.println("==================cmdCode: 不同个HomeID=================================");
				}
			} else if (commandStr.contains("acctCode")) {
				BaseAppLogin cmd=JSON.parseObject(commandStr, BaseAppLogin.class);
				if(cmd!=null){
					if(cmd.getHomeId() == currHomeID){
						// Filtering runs before setDevices, so the helper stores login lists
						// already stripped of visual smart locks; setSwitchHome(false) runs last,
						// after the handlers have seen the login.
						homeLoginDeviceFilter(cmd, mMinaHelper);
						mMinaHelper.setDevices(cmd);
						MessageHelper.doAcctLogin(cmd);
						mMinaHelper.setSwitchHome(false);
					}else{
						System.out.println("==================acctCode:不同个HomeID=================================");
					}
				}else{
					System.out.println("==================acctCode:BaseAppLogin = null =================================");
				}

			} else if (commandStr.contains("editHomeCode")) { //改变家居成功
				// Home management results go straight to the handlers with no home id check and no
				// cache update.
				MessageHelper.doHomeManegeCmd(JSON.parseObject(commandStr,HomeManage.class));
				// The flag is a static field of SmartHomeMainView; each branch here that edits
				// home data sets it to true, and nothing in this receiver clears it.
				SmartHomeMainView.homeDataSyncRequest = true;
			} else if (commandStr.contains("bluetoothCode")) { 
				MessageHelper.doBluetoothReceived(JSON.parseObject(commandStr,BaseBluetoothCommand.class));
				SmartHomeMainView.homeDataSyncRequest = true;
			} else if (commandStr.contains("delayTimeCode")) { 
				MessageHelper.doDelayTimeReceived(JSON.parseObject(commandStr,BaseDelayTimeCommand.class));
				SmartHomeMainView.homeDataSyncRequest = true;
			} else if (commandStr.contains("alarmCodeType")) {  //报警命令
				doAlarmAction(commandStr, context);
			} else if (commandStr.contains("sceneCmd")) { //场景执行命令返回
				MessageHelper.doSceneCmdOrEdit(JSON.parseObject(commandStr,BaseSceneCommand.class));
			} else if (commandStr.contains("listScene")) { 
				BaseListScene base = JSON.parseObject(commandStr,BaseListScene.class);
				if(base!=null){
					// The scene list is cached in the helper before the handlers are told; if the
					// parse returns null, both steps are skipped.
					mMinaHelper.setHomeSceneDatas(base.getSceneDatas());
					MessageHelper.doSceneCmdOrEdit(base);
				}
			} else if (commandStr.contains("editScene")) { //改变场景成功
				MessageHelper.doSceneCmdOrEdit(JSON.parseObject(commandStr,BaseSceneEdit.class));
				SmartHomeMainView.homeDataSyncRequest = true;
			} else if (commandStr.contains("opCode") && commandStr.contains("note")) { //返回操作结果说明
				MessageHelper.doOpCodeMessageReceived(JSON.parseObject(commandStr,BaseOpResult.class));
			}else if (commandStr.contains("checkDevice")) { //返回设备检测结果
				MessageHelper.deviceDetectionHandle(JSON.parseObject(commandStr,BaseDeviceDetectionCommand.class));
			} else if (commandStr.contains("listDepartment")) { //空间
				MessageHelper.doSpaceCmd(JSON.parseObject(commandStr,BaseListDepartment.class));
			} else if (commandStr.contains("editDepartment")) { //空间编辑
				MessageHelper.doSpaceCmd(JSON.parseObject(commandStr,BaseDepartmentEdit.class));
				SmartHomeMainView.homeDataSyncRequest = true;
			} else if (commandStr.contains("adminCode")) {  //管理员操作结果
				MessageHelper.doAdminCmd(JSON.parseObject(commandStr,BaseAcctAdmin.class));
			} else if (commandStr.contains("homeOrgUnitCode")) {  //房间操作结果
				MessageHelper.doHomeOrgUnitCmd(JSON.parseObject(commandStr,BaseHomeOrgUnitAdmin.class));
				SmartHomeMainView.homeDataSyncRequest = true;
			} else if (commandStr.contains("homeAdminPurviewCode")) {  //家居管理员权限改变
				MessageHelper.doHomeAdminPurviewCmd(JSON.parseObject(commandStr,BaseHomeAdminPurview.class));
			} else if (commandStr.contains("deviceAuthorizeCode")) {  //设备授权管理员操作结果
				MessageHelper.doDeviceAuthorizeAdminReceived(JSON.parseObject(commandStr,BaseDeviceAuthorizeAdmin.class));
			} else if (commandStr.contains("editRC")) {  //遥控器编辑成功
				MessageHelper.doBaseRCEditHandle(JSON.parseObject(commandStr,BaseRCEdit.class));
				SmartHomeMainView.homeDataSyncRequest = true;
			} else if (commandStr.contains("editLibRC")) {  //遥控库编辑成功
				MessageHelper.doBaseRCLibEditHandle(JSON.parseObject(commandStr,BaseRCLibEdit.class));
			} else if (commandStr.contains("rcLibCode")) {  //遥控库实际操作结果
				MessageHelper.rcLibOpHardwareResultHandle(JSON.parseObject(commandStr,BaseRCLibCommand.class));
			} else if (commandStr.contains("listBattery")) {  //电池
				MessageHelper.doBatteryMsg(JSON.parseObject(commandStr,BaseListBattery.class));
			} else if (commandStr.contains(OpDeviceEnum.OP_DEVICE_GET_BATTERY.name())) {  //电池
				MessageHelper.doBatteryMsg(JSON.parseObject(commandStr,BaseBatteryCommand.class));
			} else if (commandStr.contains("listRCKey")) {  //红外遥控
				BaseListRCKey cmd=JSON.parseObject(commandStr, BaseListRCKey.class);
				// RC key groups are stored per device id in the helper, then the handlers run,
				// then an app-wide broadcast with RECEIVE_REMOTE_CONTROL_LIST and no extras tells
				// any receiver registered for that action that the list has arrived.
				if(cmd!=null&&cmd.getHomeId()==currHomeID){
					mMinaHelper.addRCKeyGroupItem(cmd.getDeviceId(), cmd.getRcKeyGroupItems());
					MessageHelper.doRCMsg(cmd);
					Intent intent=new Intent(RECEIVE_REMOTE_CONTROL_LIST);//发送消息，获取到了遥控器列表
					context.getApplicationContext().sendBroadcast(intent);
				}else{
					System.out.println("==================listRCKey:不同个HomeID=================================");
				}
			} else if (commandStr.contains("rcKeysOp")) {   
				// Key operation results only reach the handlers; nothing is cached and the sync
				// flag is not raised.
				MessageHelper.rcKeysOpHardwareResultHandle(JSON.parseObject(commandStr,BaseRCKeysOpHardwareResult.class));
			} else if (commandStr.contains("listGateway")) {  //网关
				MessageHelper.doListGateway(JSON.parseObject(commandStr,BaseListGateway.class));
			} else if (commandStr.contains("editGateway")) {  //网关编辑
				MessageHelper.doListGateway(JSON.parseObject(commandStr,BaseGatewayEdit.class));
				SmartHomeMainView.homeDataSyncRequest = true;
			} else if (commandStr.contains("rcCode")) {  //遥控
				MessageHelper.doRCMsg(JSON.parseObject(commandStr,BaseRCCommand.class));
				SmartHomeMainView.homeDataSyncRequest = true;
			} else if (commandStr.contains("worktimeCfgCode")) {  //设备工作时间配置
				MessageHelper.doIWorkTimeListener(JSON.parseObject(commandStr,BaseDeviceWorktime.class));
			} else if (commandStr.contains("editDevice")) {  //改变设备配置/添加设备配置
				BaseDeviceEdit cmd=JSON.parseObject(commandStr,BaseDeviceEdit.class);
				 // The edit is applied to the helper's device cache before the edit listeners run;
				 // a null parse result is passed to both unchanged.
				 mMinaHelper.handleDeviceEdit(cmd);
				 MessageHelper.doBaseDEListenerListener(cmd);
				SmartHomeMainView.homeDataSyncRequest = true;
			} else if (commandStr.contains("logCameraDevice")) {  //摄像头
				MessageHelper.doLogCameraReceived(JSON.parseObject(commandStr,BaseLogCameraCommand.class));
			} else if (commandStr.contains("burnerEditCode")) {  //燃烧器编辑
				MessageHelper.burnerEditHandle(JSON.parseObject(commandStr,BaseBurnerEdit.class));
			} else if (commandStr.contains("hvacCode")) {  //HVAC空调结果
				MessageHelper.baseHVACCommandResultHandle(JSON.parseObject(commandStr,BaseHVACCommand.class));
			} else if (commandStr.contains("heartbeatCmd")) {  //心跳包
				// Heartbeats are only printed here, but onMessageReceived still hands them to
				// every registered listener.
				System.out.println("家居心跳包： " + commandStr);
			} else {
				System.out.println("未处理命令： " + commandStr);
			}
		}catch(Exception e){
			String error = "【家居普通异常错误:命令解析错误】commandStr:" + commandStr;
			// The logged text carries the full raw command, so the failing input can be traced
			// from the report.
			LogerUtil.post(e,   error  + "",context);
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onConnectionClosed() {
		// Listeners are told of the close one by one, each call inside its own try, so one
		// listener's exception does not stop the rest; no superclass call is made here.
		List<OnCIMMessageListener> listeners = HomeListenerManager.getCIMListeners();
		int length = listeners.size();
		for (int i = 0; i < length; i++) {
			try {
				listeners.get(i).onConnectionClosed();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}

	@Override
	public void onConnectionFailed(Exception exception) {
		// The superclass handler runs before any registered listener is told of the failure.
		super.onConnectionFailed(exception);
		List<OnCIMMessageListener> listeners = HomeListenerManager.getCIMListeners();
		int length = listeners.size();
		for (int i = 0; i < length; i++) {
			try {
				listeners.get(i).onConnectionFailed(exception);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onConnectionStatus(boolean isConnected) {
		// The listener list is fetched again on every pass, so the loop bound follows the list's
		// current size rather than a snapshot.
		for (int i = 0; i < HomeListenerManager.getCIMListeners().size(); i++) {
			try {
				HomeListenerManager.getCIMListeners().get(i).onConnectionStatus(isConnected);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConnectionSucceed() {
		List<OnCIMMessageListener> listeners = HomeListenerManager.getCIMListeners();
		int length = listeners.size();
		for (int i = 0; i < length; i++) {
			try {
				listeners.get(i).onConnectionSucceed();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onMessageReceived(String msg) {
		// The message is handled by dispatchMessage first, which catches its own errors, and only
		// then handed to the listeners. Here one try encloses the whole loop, so an exception from
		// one listener ends delivery to the listeners after it.
		dispatchMessage(msg,minaHelper, context);
		try {
			List<OnCIMMessageListener> listeners = HomeListenerManager.getCIMListeners();
			int length = listeners.size();
			for (int i = 0; i < length; i++) {
				listeners.get(i).onMessageReceived(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessageSentFailed(String msg) {
		List<OnCIMMessageListener> listeners = HomeListenerManager.getCIMListeners();
		int length = listeners.size();
		for (int i = 0; i < length; i++) {
			try {
				listeners.get(i).onMessageSentFailed(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNetworkChanged(NetworkInfo info) {
		List<OnCIMMessageListener> listeners = HomeListenerManager.getCIMListeners();
		int length = listeners.size();
		for (int i = 0; i < length; i++) {
			try {
				listeners.get(i).onNetworkChanged(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Works in place on the login's lists, removing visual smart locks from every space group. It
	 * does nothing for NorviVex builds, for a null login, and for empty or missing groups.
	 */
	public static void homeLoginDeviceFilter(BaseAppLogin cmd, MinaHelper mMinaHelper) {
		if (mMinaHelper.isNorviVex()) return;
		if (cmd == null) return;
		List<SpaceGroupItem> spaceGroupItems = cmd.getSpaceGroupItems();
		if (spaceGroupItems == null || spaceGroupItems.isEmpty()) return;

		SpaceGroupItem spaceGroupItem;
		// An explicit Iterator is used so matching devices can be removed while walking the list;
		// removing through the list inside a for-each would throw ConcurrentModificationException.
		// For example, a group holding a visual smart lock and a light is left holding only the
		// light.
		for (Iterator iter = spaceGroupItems.iterator(); iter.hasNext(); ) {
			spaceGroupItem = (SpaceGroupItem) iter.next();
			List<DeviceObj> deviceObjs = spaceGroupItem.getDeviceSortObjs();
			if (deviceObjs == null || deviceObjs.isEmpty()) continue;
			DeviceObj deviceObj;
			for (Iterator inerIter = deviceObjs.iterator(); inerIter.hasNext(); ) {
				deviceObj = (DeviceObj) inerIter.next();
				//隐藏视觉智能锁
				if (DeviceEnum.VISUAL_SMART_LOCK.getTypeId() == deviceObj.getDeviceType()) {
					inerIter.remove();
				}
			}
		}
	}

	public static void doAlarmAction(String msg,Context context) {
		try {
			BaseAlarmCommand cmd = JSON.parseObject(msg, BaseAlarmCommand.class);
			if (cmd == null) return;
			int alarmCode = cmd.getAlarmCode();
			// With overlay permission, the alarm is handed to FloatAlarmService with the parsed
			// command and an id; otherwise a notification is built and posted here.
			if (SettingsCompat.canDrawOverlays(context)) {
				Intent intent = new Intent(context, FloatAlarmService.class);
				intent.putExtra("alarmData", cmd);
				// Camera alarms and all other alarms get two different fixed ids, the same values
				// the notification branch below uses as notification ids and PendingIntent request
				// codes, so the two kinds are kept apart.
				if(alarmCode==AlarmCodeEnum.ALARM_CAMERA_EZ.getCode()){
					intent.putExtra("noticID", 35555);
				}else {
					intent.putExtra("noticID", 34245);
				}
				context.startService(intent);
			} else {
				// The channel is created before the builder refers to its id; on Android 8 and
				// later, a notification posted to a channel that does not exist is not shown.
				if(alarmCode==AlarmCodeEnum.ALARM_CAMERA_EZ.getCode()){
					//视频消息
					PrivovelApp.getInstance().createNotificationChannel(context,
							NotifiConstant.ALARM_CHANNEl_ID,
							NotifiConstant.ALARM_CHANNEL_TEXT,
							NotifiConstant.ALARM_IMPORTANCE,
							false);

					Intent intent = new Intent(context, EZMessageActivity2.class);
					intent.putExtra("com.videogo.EXTRA_DEVICE_ID", cmd.getId());
					PendingIntent pendingIntent = null;
					// The request code equals the notification id and FLAG_UPDATE_CURRENT is set,
					// so a later camera alarm replaces the extras of the existing PendingIntent
					// and a tap opens the newest device id.
					pendingIntent = PendingIntent.getActivity(context,
							35555, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
							NotifiConstant.ALARM_CHANNEl_ID)
							.setSmallIcon(R.drawable.notic_ico_small)
							.setContentTitle(cmd.getTitle())
							.setContentText(cmd.getContent())
							.setContentIntent(pendingIntent)
							.setAutoCancel(true);
					// Maximum priority matters on Android versions without channels; on newer ones
					// the channel's importance decides how the alert appears.
					builder.setPriority(NotificationCompat.PRIORITY_MAX);
					MessageDoAction.postNotic(context,
							35555,
							builder,
							PushNoticeType.SMARTHOME_NOTIC);
				}else {
					//文字消息
					PrivovelApp.getInstance().createNotificationChannel(context,
							NotifiConstant.ALARM_CHANNEl_ID,
							NotifiConstant.ALARM_CHANNEL_TEXT,
							NotifiConstant.ALARM_IMPORTANCE,
							false);
					// Alarms other than camera alarms open the log screen with mLogCode set to
					// LOG_ALARM, so this intent carries no data from the alarm itself.
					Intent intent = new Intent(context, LogInfoActivity.class);
					intent.putExtra("mLogCode", "LOG_ALARM");

					PendingIntent pendingIntent = null;
					pendingIntent = PendingIntent.getActivity(context,
							34245, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
							NotifiConstant.ALARM_CHANNEl_ID)
							.setSmallIcon(R.drawable.notic_ico_small)
							.setContentTitle(cmd.getTitle())
							.setContentText(cmd.getContent())
							.setContentIntent(pendingIntent)
							.setAutoCancel(true);
					builder.setPriority(NotificationCompat.PRIORITY_MAX);
					MessageDoAction.postNotic(context,
							34245,
							builder,
							PushNoticeType.SMARTHOME_NOTIC);
				}
			}
		} catch (Exception ex) {
			// Any failure while parsing or showing the alarm is only printed, and the alarm is
			// then dropped without a retry.
			ex.printStackTrace();
		}
	}


}
