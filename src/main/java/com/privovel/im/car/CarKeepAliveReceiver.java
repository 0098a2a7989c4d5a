/*
 * Restarts CarPushService with the keep-alive action each time its broadcast arrives, and prints
 * the milliseconds since the previous arrival.
 */
package com.privovel.im.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CarKeepAliveReceiver extends BroadcastReceiver {

	/**
	 * Static and set at class load, so the first printed gap runs from then rather than from an
	 * earlier broadcast.
	 */
	public static long lasttime = System.currentTimeMillis();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 再次开启CarPushService
		Log.d(CarKeepAliveReceiver.class.getSimpleName(), "onReceive()");
		Intent i = new Intent(context, CarPushService.class);
		i.putExtra(CarPushManager.SERVICE_ACTION,
				CarPushManager.ACTION_CONNECTION_KEEPALIVE);
		context.startService(i);
		
		System.out.println("时间差:"+(System.currentTimeMillis()-lasttime));
		lasttime = System.currentTimeMillis();
	}

}
