/*
 * Broadcast receiver that, on any intent it receives, starts CheckNoticeIntentService through its
 * startService helper, passing false.
 */
package com.privovel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privovel.app.service.CheckNoticeIntentService;

/**
 * 定时(4/6分钟，见 InitReceiver.startAm)检查通知
 */
public class Alarmreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		CheckNoticeIntentService.startService(context, false);
	}
}
