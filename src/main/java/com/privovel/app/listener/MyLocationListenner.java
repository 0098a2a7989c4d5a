/*
 * Receives Baidu location fixes and shares the result with the app. Each fix is stored in the
 * BaiduMapLocationUtil singleton and the weather-city preference, then announced with a success or
 * failure broadcast. Afterwards it decides whether to stop the LocationClient, which also cancels
 * the optional timeout Timer set through setTimer. After destroyLocation this instance no longer
 * holds the client.
 */
package com.privovel.app.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.interfaces.IBaseActivity;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.LogerUtil;
import com.privovel.app.util.SystemUtil;

import java.util.Timer;

public class MyLocationListenner implements BDLocationListener {
	public IBaseActivity act;
	public Context context;
    LocationClient mLocationClient;
    Timer timer;
    
    
    public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public MyLocationListenner(Context context,IBaseActivity act,
			LocationClient mLocationClient) {
		// Broadcasts are sent through the application context, not the context passed in.
		this.context = context.getApplicationContext();
		this.act = act;
		this.mLocationClient =mLocationClient;
	}
	
	/**
	 * Signals failure by broadcast, then stops location updates.
	 */
	public void broadcastFaile(){
		final String ACTION_GETLOCATION_FALIE = "ACTION_GETLOCATION_FALIE";
		Intent intent = new Intent(ACTION_GETLOCATION_FALIE);
		context.sendBroadcast(intent);
		destroyLocation();
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		
		try {
		BaiduMapLocationUtil baiduUtil = BaiduMapLocationUtil.getInstant();
		// Cleared first, so a rejected fix leaves the current location null.
		baiduUtil.setCurrentLocation(null);
        // Only GPS and network fixes count as success; null or any other type goes to the failure
        // path.
        if (location == null
                || (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation)){
        	broadcastFaile();
        	return ;
        }
        
        baiduUtil.setCurrentLocation(location);

        double dLatitude = location.getLatitude();
        double dLongitude = location.getLongitude();
        // Longitude comes first, for example "116.4,39.9".
        baiduUtil.setAutoLocation(dLongitude + "," + dLatitude);
        final String ACTION_GETLOCATION_SUCCESS = "ACTION_GETLOCATION_SUCCESS";
        Intent intent = new Intent(ACTION_GETLOCATION_SUCCESS);
        intent.putExtra("BDLocationType", location.getLocType());

        String sAddress = location.getAddrStr();
        String district_name =location.getDistrict();
        
        baiduUtil.setAutoLocation(dLongitude + "," + dLatitude);
        baiduUtil.setAutoLocationCity(district_name);
        SharedPreferencesHelp.setWeatherCity(context, district_name);
        baiduUtil.setAutoLocationAddress(sAddress);
        
        context.sendBroadcast(intent);

        // A GPS fix stops updates at once. A network fix keeps updates running only while the host
        // is alive, still wants GPS location, and the app is in the foreground.
        if(location.getLocType() == BDLocation.TypeGpsLocation){
            destroyLocation();
        }else{
            if (act == null|| act.isFinishing()|| !act.isGPSLocation()|| SystemUtil.isInBackground(context)) {
                destroyLocation();
            }
        }
        // The try also covers a null timer, since the cancel call then throws and the exception is
        // ignored.
        try{timer.cancel();}catch (Exception e) {}
		timer = null;
		} catch (Exception e) {
			LogerUtil.post(e, "定位接收异常", context);
		}
	
	
	}


	@Override
	public void onConnectHotSpotMessage(String arg0, int arg1) {
		Log.d("MyLocationListenner", arg0);
	}
	
	/**
	 * Unregisters, stops and drops the client. The null check makes repeat calls do nothing, and
	 * the timer is cancelled only on the first call.
	 */
	public void destroyLocation() {
		if (mLocationClient != null) {
			try {
				mLocationClient.unRegisterLocationListener(this);
			} catch (Exception e) {}
			mLocationClient.stop();
			mLocationClient = null;

			try{timer.cancel();}catch (Exception e) {}
			timer = null;
		}
	}
}
