/*
 * Base receiver for location results. Subclasses implement the success and failure callbacks, and
 * registerReceiver and unregisterReceiver attach the instance for the two action strings below.
 */
package com.privovel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class LocationReceiver extends BroadcastReceiver {
	public static final String ACTION_GETLOCATION_SUCCESS = "ACTION_GETLOCATION_SUCCESS";
	public static final String ACTION_GETLOCATION_FALIE = "ACTION_GETLOCATION_FALIE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_GETLOCATION_SUCCESS)) {
			onLocationSuccess(intent);
		} else if (intent.getAction().equals(ACTION_GETLOCATION_FALIE)) {
			onLocationFail(intent);
		}
	}

	public abstract void onLocationSuccess(Intent intent);

	public abstract void onLocationFail(Intent intent);

	/**
	 * Registration goes through the application context, so the listener outlives the calling
	 * screen until unregisterReceiver is called. An unregister without a prior register throws,
	 * and that error is swallowed.
	 */
	public void registerReceiver(Context context) {

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_GETLOCATION_SUCCESS);
		myIntentFilter.addAction(ACTION_GETLOCATION_FALIE);
		// 注册广播
		context.getApplicationContext().registerReceiver(this,
				myIntentFilter);

	}

	public void unregisterReceiver(Context context) {
		try {
			context.getApplicationContext().unregisterReceiver(this);
		} catch (Exception e) {
		}
	}

}
