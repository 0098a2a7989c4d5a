/*
 * Turns an alarm broadcast into a notification. onReceive ignores guests and parses the JSON
 * "info" extra into an AlarmInfo. Only type "punch" builds a notification, whose tap opens the
 * first activity with the alarm's URL. Other types, including empty ones, do nothing.
 */
package com.privovel.app.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.login.AppFirstActivity;
import com.privovel.app.enums.PushNoticeType;
import com.privovel.app.model.AlarmInfo;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.NotifiConstant;
import com.privovel.message.MessageDoAction;

/**
 * 定时接收器 应用：AlarmManager
 */

public class RepeatingAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 未登录 则不弹出任何消息 否则 通知栏显示消息

		if (AccountUtil.isGuest(context)) {
			return;
		}

		String string = intent.getStringExtra("info");
		AlarmInfo info = JSONObject.parseObject(string, AlarmInfo.class);
		// A parse that yields null ends handling here, so no notification is posted.
		if (info == null) {
			return;
		}

		String type = info.getType();
		if (type == null || type.length() <= 0) {

		} else if (type.equals("punch")) {
			// 打卡通知
			noticePunch(context, info);
		}
	}

	/**
	 * 通知栏 打卡通知
	 * 
	 * @param context
	 *            需要用到的context环境 不为空
	 * @param info
	 *            解析后的 定时消息
	 */
	private void noticePunch(Context context, AlarmInfo info) {
		// 新建通道
		try {
			PrivovelApp.getInstance().createNotificationChannel(context,
					NotifiConstant.REPORT_CHANNEL_ID,
					NotifiConstant.REPORT_CHANNEL_TEXT,
					NotifiConstant.REPORT_IMPORTANCE, false);
			// 通知栏：标题
			String TipsText = info.getTitle();

			Intent intent = new Intent(context, AppFirstActivity.class);
			// 打开新的内部web显示
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("openInnerWeb", info.getUrl());

			// The request ID serves as the PendingIntent request code and is also passed to
			// postNotic. Alarms with different IDs therefore get separate tap targets, while one
			// with the same ID replaces the earlier intent's extras via FLAG_UPDATE_CURRENT.
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					info.getRequestID(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder pushBuilder = new NotificationCompat.Builder(
					context, NotifiConstant.REPORT_CHANNEL_ID)
							.setSmallIcon(R.drawable.notic_ico_small)
							.setContentTitle(TipsText)
							.setContentText(info.getMsg())
							.setContentIntent(pendingIntent).setAutoCancel(true);

			// 发送通知
			MessageDoAction.postNotic(context, info.getRequestID(),
					pushBuilder, PushNoticeType.COMPANY_DYNAMIC);
		} catch (Exception e) {
		}
	}
}
