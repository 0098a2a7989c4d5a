/*
 * Handles callbacks from the push SDK. Message callbacks only log. The two command callbacks match
 * the command name; on a zero result code they store the first argument (and, for accept-time, the
 * second) in instance fields and pick a log line. A successful set-alias is also rebroadcast
 * inside the app as the push token. onRequirePermissions opens a permission screen when both the
 * device and the target SDK are at least API 23.
 */
package com.privovel.app.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.privovel.wsn.smarthome.ui.PermissionActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XiaomiPushReceiver extends PushMessageReceiver {
	public static final String TAG = "XiaomiPushReceiver";
	/**
	 * These fields keep only the last successful command arguments seen by this receiver object.
	 * Nothing in this class reads them back.
	 */
	private String mRegId;
	private String mAlias;
	private String mAccount;
	private String mStartTime;
	private String mEndTime;
	private String mTopic;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Log.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Log.v(TAG, "onNotificationMessageClicked is called. " + message.toString());
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		Log.v(TAG, "onNotificationMessageArrived is called. " + message.toString());
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Log.v(TAG, "onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A null or short argument list gives null rather than an index error. For example, a
		// one-element list sets cmdArg1 and leaves cmdArg2 null.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		String log = null;
		if ("register".equals(command)) {
			// The code treats 0 as success. Any other code takes the failure branch and leaves the
			// stored fields unchanged.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				log = "Register push success";
			} else {
				log = "Register push fail";
			}

		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
				log = "别名设置成功";
				// The alias, not the registration ID, is what gets broadcast as the token. It goes
				// under "token" and is confined to this package, the same shape as the other push
				// receiver's token broadcast.
				Intent intent=new Intent("ACTION_XIAOMI_TOKEN_NOTICE");
				intent.setPackage(context.getPackageName());
				intent.putExtra("token", mAlias);
				context.sendBroadcast(intent);
			} else {
				log = "别名设置失败";
			}

		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
				log = "别名注销成功";
			} else {
				log = "别名注销失败";
			}

		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				log = "账号设置成功";
			} else {
				log = "账号设置失败";
			}

		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				log = "账号注销成功";
			} else {
				log = "账号注销失败";
			}

		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				log = "订阅标签设置成功";
			} else {
				log = "订阅标签设置失败";
			}

		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				log = "取消标签设置成功";
			} else {
				log = "取消标签设置失败";
			}

		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				log = "时间设置成功";
			} else {
				log = "时间设置失败";
			}

		} else {
			// Unrecognised commands log the SDK's reason text instead of a fixed message.
			log = message.getReason();
		}

		Log.v(TAG, "onCommandResult is called，and log: " + log);
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String log = null;
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg;
				log = "Register push success.";
			} else {
				log = "Register push fail";
			}

		} else {
			log = message.getReason();
		}

		Log.v(TAG, "onReceiveRegisterResult is called，and log: " + log);
	}

	/**
	 * 系统版本与targetSdkVersion均不低于23时，打开权限申请界面申请所需权限。
	 */
	@Override
	public void onRequirePermissions(Context context, String[] permissions) {
		super.onRequirePermissions(context, permissions);
		Log.e(TAG, "onRequirePermissions is called. need permission" + arrayToString(permissions));
		// Below API 23 permissions are granted at install, and an app targeting below 23 runs
		// without runtime prompts. So neither case opens the permission screen.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		} else {
			if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
				return;
			}
		}

		Intent intent = new Intent();
		intent.putExtra("permissions", permissions);
		intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
		// Starting an activity from a non-Activity context requires NEW_TASK. EXCLUDE_FROM_RECENTS
		// keeps the permission screen out of the recents list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}

	private static String getSimpleDate() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
		return format.format(new Date());
	}

	/**
	 * Builds a space-separated list with a leading and trailing space, e.g. {"a","b"} gives " a b
	 * ", and an empty array gives " ".
	 */
	public String arrayToString(String[] strings) {
		int size = strings.length;
		String rest = " ";
		for (int i = 0; i < size; i++) {
			rest = rest + strings[i] + " ";
		}

		return rest;
	}
}
