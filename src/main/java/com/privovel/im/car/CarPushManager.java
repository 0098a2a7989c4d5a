/*
 * Controls the car push service from the client side. Calls that act on the connection save or
 * check state in CIMDataConfig, then start CarPushService with an explicit intent whose
 * SERVICE_ACTION extra names one of the action constants below. Two persisted flags gate the flow.
 * KEY_CAR_MANUAL_STOP is set by stop and cleared by the four-argument init and by setAccount.
 * KEY_CAR_IM_DESTORYED is set by destory and cleared only by the four-argument init. While either
 * flag is set, sendRequest and the stored-settings init do nothing; while the destroyed flag is
 * set, setAccount, resume and stop also do nothing. Host, port and account are persisted so the
 * one-argument init and setAccount can replay them later.
 */
package com.privovel.im.car;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.privovel.app.PrivovelApp;
import com.privovel.im.home.CIMDataConfig;
import com.privovel.smartcar.enums.CarCmdEnum;
import com.privovel.smartcar.obj.BaseCarAppLogin;
import com.privovel.wsn.smarthome.util.StringUtils;

public class CarPushManager {

	/**
	 * 发送数据体
	 */
	static String KEY_SEND_BODY = "KEY_SEND_BODY";

	/**
	 * 连接状态标识
	 */
	static String KEY_CIM_CONNECTION_STATUS = "KEY_CIM_CONNECTION_STATUS";

	/**
	 * 服务主题标识
	 */
	static String SERVICE_ACTION = "SERVICE_ACTION";

	/**
	 * 连接动作
	 */
	static String ACTION_CONNECTION = "ACTION_CONNECTION";

	/**
	 * 发送请求
	 */
	static String ACTION_SENDREQUEST = "ACTION_SENDREQUEST";

	/**
	 * 断开连接
	 */
	static String ACTION_DISCONNECTION = "ACTION_DISSENDREQUEST";

	/**
	 * 获取推送连接状态
	 */
	static String ACTION_CONNECTION_STATUS = "ACTION_CONNECTION_STATUS";

	/**
	 * 保持连接
	 */
	static String ACTION_CONNECTION_KEEPALIVE = "ACTION_CONNECTION_KEEPALIVE";

	/**
	 * 完全断开
	 */
	static String ACTION_DESTORY = "ACTION_DESTORY";

	/**
	 * 初始化车联网的消息服务
	 * @param context
	 * @param host
	 * @param port
	 * @param username
	 */
	public static void init (Context context,String host,int port,String username){
		if (context == null)
			return;

		// Both flags are reset before the service starts, so an earlier stop or destory no longer
		// blocks sendRequest, setAccount or the stored-settings init.
		CIMDataConfig.putBoolean(context, CIMDataConfig.KEY_CAR_IM_DESTORYED, false);

		CIMDataConfig.putBoolean(context, CIMDataConfig.KEY_CAR_MANUAL_STOP, false);

		CIMDataConfig.putString(context, CIMDataConfig.KEY_CAR_IM_SERVIER_HOST, host);

		CIMDataConfig.putInt(context, CIMDataConfig.KEY_CAR_IM_SERVIER_PORT, port);

		CIMDataConfig.putString(context, CIMDataConfig.KEY_CAR_ACCOUNT, username);

		// Only this intent also sets an action and the app's package; the others rely on the
		// explicit CarPushService component alone. The values travel both as extras, read by the
		// service's connect branch, and in CIMDataConfig for later replays.
		Intent intent = new Intent(context, CarPushService.class);

		intent.setAction(ServiceActionConfig.ACTION_CAR_SERVICE);

		intent.setPackage(PrivovelApp.getPackName(context));

		intent.putExtra(CIMDataConfig.KEY_CAR_IM_SERVIER_HOST, host);

		intent.putExtra(CIMDataConfig.KEY_CAR_IM_SERVIER_PORT, port);

		intent.putExtra(CIMDataConfig.KEY_CAR_ACCOUNT, username);

		intent.putExtra(SERVICE_ACTION, ACTION_CONNECTION);

		context.startService(intent);
	}

	/**
	 * 初始化车联网的消息服务的连接
	 * @param context
	 */
	protected static void init(Context context) {
		if (context == null)
			return;

		// Returns without starting anything after stop or destory, so this overload cannot undo a
		// manual stop.
		boolean isStop = CIMDataConfig.getBoolean(context, CIMDataConfig.KEY_CAR_MANUAL_STOP);
		boolean isDestory = CIMDataConfig.getBoolean(context, CIMDataConfig.KEY_CAR_IM_DESTORYED);
		if (isStop || isDestory)
			return;

		String host = CIMDataConfig.getString(context, CIMDataConfig.KEY_CAR_IM_SERVIER_HOST);
		int port = CIMDataConfig.getInt(context, CIMDataConfig.KEY_CAR_IM_SERVIER_PORT);
		String username = CIMDataConfig.getString(context, CIMDataConfig.KEY_CAR_ACCOUNT);

		// A port of 0 counts as no saved port, so nothing starts until the four-argument init has
		// stored real settings.
		if (StringUtils.isEmpty(host) || StringUtils.isEmpty(username) || port == 0)
			return;

		// The four-argument init writes the same values back and resets both flags, which are
		// already false at this point.
		init(context, host,port,username);
	}

	/**
	 * 发送登录请求
	 * @param context
	 * @param username
	 */
	public static void setAccount(Context context, String username) {
		// A username of only spaces, such as "  ", is rejected after trimming.
		if (context == null || CIMDataConfig.getBoolean(context, CIMDataConfig.KEY_CAR_IM_DESTORYED) || username == null || username.trim().length() == 0)
			return;

		// Cleared before sendRequest, which would otherwise drop the login because of a
		// manual-stop flag left by stop.
		CIMDataConfig.putBoolean(context, CIMDataConfig.KEY_CAR_MANUAL_STOP, false);

		BaseCarAppLogin carLogin = new BaseCarAppLogin();
		carLogin.setUsername(username);
		carLogin.setCarCmdType(CarCmdEnum.CAR_LOGIN.getCmdType());
		// The login is the fastjson serialization of BaseCarAppLogin with the CAR_LOGIN command
		// type. It travels the same ACTION_SENDREQUEST path as any other request.
		sendRequest(context, JSON.toJSONString(carLogin));
	}

	/**
	 * 发送登录请求
	 * @param context
	 */
	protected static void setAccount(Context context) {
		if (context == null)
			return;

		String username = CIMDataConfig.getString(context, CIMDataConfig.KEY_CAR_ACCOUNT);

		setAccount(context, username);
	}

	/**
	 * 发送请求
	 * @param context
	 * @param request
	 */
	public static void sendRequest(Context context,String request) {
		if (context == null)
			return;

		boolean isStop = CIMDataConfig.getBoolean(context, CIMDataConfig.KEY_CAR_MANUAL_STOP);
		boolean isDestory = CIMDataConfig.getBoolean(context, CIMDataConfig.KEY_CAR_IM_DESTORYED);
		if (isStop || isDestory)
			return;

		Intent intent = new Intent(context, CarPushService.class);
		// The request string is passed as is; the service sends it only when its manager exists.
		intent.putExtra(KEY_SEND_BODY, request);
		intent.putExtra(SERVICE_ACTION, ACTION_SENDREQUEST);
		context.startService(intent);
	}

	/**
	 * Returns true when either flag is set. For example, after stop alone (manual stop true,
	 * destroyed false) it still reports true. A null context reports false.
	 */
	public static  boolean isDestoryed(Context context){
		if (context == null)
			return false;
		boolean isStop = CIMDataConfig.getBoolean(context, CIMDataConfig.KEY_CAR_MANUAL_STOP);
		boolean isDestory = CIMDataConfig.getBoolean(context, CIMDataConfig.KEY_CAR_IM_DESTORYED);
		if (!isStop && !isDestory){
			return false;
		}
		return true;
	}
	/**
	 * 停止im,只断开连接
	 * @param context
	 */
	public static void stop(Context context) {
		if (context == null)
			return;
		try {

			if (CIMDataConfig.getBoolean(context, CIMDataConfig.KEY_CAR_IM_DESTORYED))
				return;

			// The flag is written before the disconnect intent goes out, so the service's
			// keep-alive branch, which checks it, will not reconnect.
			CIMDataConfig.putBoolean(context, CIMDataConfig.KEY_CAR_MANUAL_STOP, true);

			Intent intent = new Intent(context, CarPushService.class);
			intent.putExtra(SERVICE_ACTION, ACTION_DISCONNECTION);
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 不再使用车联网消息
	 * @param context
	 */
	public static void destory(Context context) {
		if (context == null)
			return;
		try {
			// With the account cleared, the stored-settings init has no username to reconnect with
			// until the four-argument init runs again.
			CIMDataConfig.putBoolean(context, CIMDataConfig.KEY_CAR_IM_DESTORYED, true);

			CIMDataConfig.putString(context, CIMDataConfig.KEY_CAR_ACCOUNT, null);

			Intent intent = new Intent(context, CarPushService.class);
			intent.putExtra(SERVICE_ACTION, ACTION_DESTORY);
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复IM连接
	 * @param context
	 */
	public static void resume(Context context) {
		if (context == null)
			return;
		try {
			if (CIMDataConfig.getBoolean(context, CIMDataConfig.KEY_CAR_IM_DESTORYED))
				return;

			// Resuming only sends a login for the stored account. It clears the manual-stop flag
			// but starts no ACTION_CONNECTION.
			setAccount(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测IM是否已经连接好
	 * @param context
	 */
	public static void detectIsConnected(Context context) {
		if (context == null)
			return;

		// There is no flag check, so the status query reaches the service even after stop or
		// destory. No answer is returned from this method.
		Intent intent = new Intent(context, CarPushService.class);
		intent.putExtra(SERVICE_ACTION, ACTION_CONNECTION_STATUS);
		context.startService(intent);
	}
}
