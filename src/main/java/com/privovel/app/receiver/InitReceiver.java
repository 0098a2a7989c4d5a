/*
 * Keeps a repeating wake-up alarm in step with the login state. One shared instance is registered
 * at runtime for screen on/off and main-activity-created broadcasts. A static flag guards
 * registration so it happens at most once until unregistered. Each matching event calls startAm,
 * which cancels the pending alarm and, for a logged-in user, re-arms it to fire Alarmreceiver
 * every four or six minutes.
 */
package com.privovel.app.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.model.User;
import com.privovel.app.service.CheckNoticeIntentService;
import com.privovel.app.service.JpushWatchService;
import com.privovel.app.util.AccountUtil;

public class InitReceiver extends BroadcastReceiver {
	private static String TAG = "InitReceiver";
	private static boolean isRegisterReceiver;
	private static InitReceiver instant;

	private static InitReceiver getInstant() {
		if (instant == null) {
			instant = new InitReceiver();
		}
		return instant;
	}

	public static PendingIntent getTimerIntent(Context context, String userNo,
			String signGD) {
		Intent intent = new Intent(context, Alarmreceiver.class);
		intent.setAction(PrivovelApp.getPackName(context)
				+ ".receiver.Alarmreceiver");
		intent.putExtra("userno", userNo);
		intent.putExtra("signGD", signGD);

		// Request code 0 with FLAG_UPDATE_CURRENT makes every call match the same PendingIntent
		// and only refresh its user extras. So the cancel and setRepeating calls in startAm always
		// act on one alarm.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void registerScreenActionReceiver(Context context) {
		if (!isRegisterReceiver) {
			isRegisterReceiver = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(TableMainActivity.TableMainActivity_CREATE);
			context.registerReceiver(getInstant(), filter);
		}
	}
	public static void startAm(Context context) {
		try {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			User user = AccountUtil.getUser(context);
			PendingIntent timerIntent = getTimerIntent(context,
					user.getNumber(), user.getSignKeyGD()); 
			// Cancelling first means a guest ends with no alarm, and a logged-in user gets a
			// replacement rather than a second alarm.
			am.cancel(timerIntent);
			if (AccountUtil.isGuest(context)) {
				JpushWatchService.stop(context);
			} else {
				boolean jpushWatch = SharedPreferencesHelp
						.getJpushWatch(context);
				// With the watch flag set the period is 4 × 60000 = 240000 ms, otherwise 6 × 60000
				// = 360000 ms. The first fire is immediate because the start time is the current
				// elapsed time.
				long min = jpushWatch ? 4 : 6;
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime(), min * 60000, timerIntent);
			}
		} catch (Exception ex1) {
		}
	}

	public static void unRegisterScreenActionReceiver(Context context) {
		if (isRegisterReceiver) {
			isRegisterReceiver = false;
			try {
				context.unregisterReceiver(getInstant());
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		boolean isGuset = com.privovel.app.util.AccountUtil.isGuest(context);
		boolean isBooted = action.equals(Intent.ACTION_BOOT_COMPLETED);
		boolean isStart = action.equals(TableMainActivity.TableMainActivity_CREATE);
		boolean isOn = action.equals(Intent.ACTION_SCREEN_ON);
		boolean isOff = action.equals(Intent.ACTION_SCREEN_OFF);

		// Guests are skipped for start, boot and screen-on. Screen-off still calls startAm, which
		// for a guest cancels the alarm and stops the watch service. Only boot also starts the
		// notice check service.
		if (!isGuset && (isStart || isBooted || isOn)) {

			startAm(context);
			if (isBooted) {
				CheckNoticeIntentService.startService(context, false);
			}
		} else if (isOff) {
			startAm(context);
		}
	}
}
