/*
 * Unbound service: each start request calls BaiduMapLocationUtil.startLocation with the
 * application context, then stops itself for that start id without asking to be restarted.
 */
package com.privovel.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.privovel.app.util.BaiduMapLocationUtil;

/**
 * 定位：结果由 MyLocationListenner 保存(BaiduMapLocationUtil)并广播 ACTION_GETLOCATION_SUCCESS/FALIE
 */
public class LocationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BaiduMapLocationUtil.startLocation(getApplicationContext());
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
