/*
 * Static entry point that connects to the home push server through the service's binder and sends
 * requests over it. The binder must be stored with setActionHomePushServiceBindSuccess before init
 * can connect or sendRequest can send; until then they log and return. init saves host, port,
 * account, home id and signing key in CIMDataConfig, clears the manual-stop flag and asks the
 * binder to connect. init(Context) replays the saved values. setAccount builds a login object,
 * serializes it to JSON and sends it through sendRequest. sendRequest only writes when manual stop
 * is off and the binder reports a connection.
 */
package com.privovel.im.home;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Process;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.privovel.app.Constant;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.obj.BaseAppLogin;
import com.privovel.wsn.smarthome.obj.LoginInfo;
import com.privovel.wsn.smarthome.util.StringUtils;

import java.util.List;

/**
 * Home推送广播action和机制
 *1.HomePushManager.init()或HomePushManager.setAccount()或HomePushManager.sendRequest()
 *2.接受按照指定Action过滤器接收广播
 */
public class HomePushManager {


	public static final String ACTION_MESSAGE_RECEIVED = "ACTION_MESSAGE_RECEIVED"; // 接收消息
	public static final String ACTION_SESSION_CREATE_SUCCESS = "ACTION_SESSION_CREATE_SUCCESS"; // 初始化链接成功
	public static final String ACTION_SESSION_CLOSE = "ACTION_SESSION_CLOSE"; // 关闭链接
	public static final String ACTION_NETWORK_CHANGE ="ACTION_NETWORK_CHANGE";//网络改变
	/**
	 * Package-private key, not part of the public action set below.
	 */
	static String KEY_CIM_CONNECTION_STATUS = "KEY_CIM_CONNECTION_STATUS";
	public final static String ACTION_HOME_PUSH_SERVICE_BIND_SUCCESS = "ACTION_HOME_PUSH_SERVICE_BIND_SUCCESS";

	/**
	 * Shared by every static method here; it stays null until the bind-success setter runs.
	 */
	static HomePushService.ConnectedBinder homeConnectedService;

	public static HomePushService.ConnectedBinder getActionHomepushService() {
		return homeConnectedService;
	}

	public static void setActionHomePushServiceBindSuccess(
			HomePushService.ConnectedBinder service) {
		homeConnectedService = service;
	}

	/**
	 * 注册接收广播
	 * @return
	 */
	public static IntentFilter getHomePushBroadcastReceiver() {
		// The five actions are plain strings, so senders must use these exact constants.
		// ACTION_NETWORK_CHANGE here is not the platform connectivity action.
		IntentFilter intent = new IntentFilter();
		//通知HomePushManager,已经完成init操作
		intent.addAction(ACTION_HOME_PUSH_SERVICE_BIND_SUCCESS);
		//接收到建立链接消息
		intent.addAction(ACTION_MESSAGE_RECEIVED);
		//建立链接成功后广播
		intent.addAction(ACTION_SESSION_CREATE_SUCCESS);
		//链接关闭后广播
		intent.addAction(ACTION_SESSION_CLOSE);
		//网络改变后广播
		intent.addAction(ACTION_NETWORK_CHANGE);
		return intent;
	}

	/**
	 * 初始化链接
	 * @param context
	 * @param host
	 * @param port
	 * @param account
	 * @param homeId
	 */
	public static void init(Context context, String host, int port,
			String account, int homeId) {
		// This check comes first because without a binder there is nothing to connect through, so
		// nothing is stored either.
		if (homeConnectedService == null) {
			System.out.print("HomePushManager HomePushService is null");
			return ;
		}
		if (context == null) {
			System.out.print("HomePushManager init context is null");
			return ;
		}
		// Clearing manual stop here lets a later sendRequest or init(Context) go ahead.
		CIMDataConfig.putBoolean(context, CIMDataConfig.KEY_HOME_MANUAL_STOP,
				false);
		CIMDataConfig.putString(context,
				CIMDataConfig.KEY_HOME_IM_SERVIER_HOST, host);
		CIMDataConfig.putInt(context, CIMDataConfig.KEY_HOME_IM_SERVIER_PORT,
				port);
		CIMDataConfig.putString(context, CIMDataConfig.KEY_HOME_ACCOUNT,
				account);
		CIMDataConfig.putInt(context, CIMDataConfig.KEY_HOME_ID, homeId);
		User mUser = AccountUtil.getUser(context);
		String searchKey = mUser.getSignKeySH();
		// The key is only saved when non-empty, but the value is passed to connectHome either way.
		if (!StringUtils.isEmpty(searchKey)) {
			CIMDataConfig.putString(context, CIMDataConfig.KEY_HOME_KEY,
					searchKey);
		} else {
			System.out.println("--------------数据签名为空----------------");
		}
		try {
			// A RemoteException is swallowed, so a failed connect is not reported to the caller.
			homeConnectedService.connectHome(host, port, account, homeId,searchKey);
		} catch (RemoteException e) {}
	}

	protected static void init(Context context) {
		if (context == null) {
			System.out.print("HomePushManager init context is null");
			return ;
		}
		boolean isManualStop = CIMDataConfig.getBoolean(context,
				CIMDataConfig.KEY_HOME_MANUAL_STOP);
		if (isManualStop) {
			System.out.print("HomePushManager init isManualStop is true");
			return;
		}

		String account = CIMDataConfig.getString(context,
				CIMDataConfig.KEY_HOME_ACCOUNT);
		String host = CIMDataConfig.getString(context,
				CIMDataConfig.KEY_HOME_IM_SERVIER_HOST);
		int port = CIMDataConfig.getInt(context,
				CIMDataConfig.KEY_HOME_IM_SERVIER_PORT);
		int homeid = CIMDataConfig.getInt(context, CIMDataConfig.KEY_HOME_ID);

		// A missing host or account, or a zero home id or port, counts as no saved session, and
		// nothing is attempted.
		if (StringUtils.isEmpty(host) || StringUtils.isEmpty(account)
				|| homeid == 0 || port == 0)
			return ;
		User mUser = AccountUtil.getUser(context);
		// Reconnects only when the saved account equals the current user's number, so another
		// user's saved session is not resumed.
		if (mUser != null && mUser.getNumber().equals(account))
			init(context, host, port, account, homeid);
	}

	/**
	 * 是否已连接
	 * @return
	 */
	public static boolean isConnected() {
		try {
			// An exception while asking the binder is treated as not connected.
			if (homeConnectedService != null
					&& homeConnectedService.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 向服务器推送请求
	 * @param context
	 * @param messageStr
	 */
	public static void sendRequest(Context context, String messageStr) {
		if (context == null) {
			System.out.print("HomePushManager sendRequest context is null");
			return;
		}
		boolean isManualStop = CIMDataConfig.getBoolean(context,
				CIMDataConfig.KEY_HOME_MANUAL_STOP);
		if (isManualStop) {
			System.out.print("HomePushManager sendRequest isManualStop is true");
			return;
		}
		// When not connected, the message is dropped and only a log line is printed; nothing is
		// queued.
		if (isConnected()) {
			try {
				homeConnectedService.send(messageStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			System.out.print("HomePushManager sendRequest isConnected is false");
		}
	}

	/**
	 * 设置账户
	 * @param context
	 */
	protected static void setAccount(Context context) {
		if (context == null)
			return ;
		// Re-sends the login for the account and home id saved by an earlier init.
		String account = CIMDataConfig.getString(context,
				CIMDataConfig.KEY_HOME_ACCOUNT);
		int homeId = CIMDataConfig.getInt(context, CIMDataConfig.KEY_HOME_ID);
		setAccount(context, account, homeId);
	}
	
	/**
	 * 设置账户
	 * @param context
	 * @param account,账户手机号
	 * @param homeId,当前进入的家庭
	 */
	public static void setAccount(Context context, String account, int homeId) {
		if (context == null) {
			return ;
		}
		// An empty account ends the call before manual stop is cleared.
		if (StringUtils.isEmpty(account))
			return ;
		CIMDataConfig.putBoolean(context, CIMDataConfig.KEY_HOME_MANUAL_STOP,
				false);
		// The login object's acctCode is "login", and the device type comes from the app helper's
		// home login type.
		BaseAppLogin mBaseAppLogin = new BaseAppLogin();
		mBaseAppLogin.setAcctCode("login");
		mBaseAppLogin.setUsername(account);
		mBaseAppLogin.setHomeId(homeId);
		LoginInfo mLoginInfo = new LoginInfo();
		mLoginInfo.setDeviceType(SmartHomeApp.getInstanceHelper()
				.getHomeLoginType());
		mBaseAppLogin.setLoginInfo(mLoginInfo);
		sendRequest(context, JSON.toJSONString(mBaseAppLogin));
	}

	/**
	 * 设置是否可以链接标识
	 * @param isConnectedLogin
	 */
	public static void setConnectedLogin(boolean isConnectedLogin) {
		try {
			
			homeConnectedService.setConnectedLogin(isConnectedLogin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前进程杀死操作
	 * @param context
	 */
	public static void forciblyKillHomeProcess(Context context) {
		try {
			ActivityManager actvityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// The ":" suffix limits matches to this app's secondary processes. The first one whose
			// name contains the push-process marker is killed, and the break stops after that one.
			String prefix = context.getPackageName() + ":";
			List<RunningAppProcessInfo> procList = actvityManager
					.getRunningAppProcesses();
			for (RunningAppProcessInfo info : procList) {
				if (info.processName.startsWith(prefix)
						&& info.processName
								.contains(Constant.procress_HOME_PUSH)) {
					Process.killProcess(info.pid);
					break;
				}
			}
		} catch (Exception e) {
			// Any failure, such as a null context, is caught and only logged.
			System.out.print("forciblyKillHomeProcess exception");
		}
	}

}
