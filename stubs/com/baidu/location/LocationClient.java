// Stand-in for the Baidu location SDK's LocationClient: start() reports once the platform's last known position (GPS, else network) with the address and district of the platform's Geocoder; with no position, a failed result.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Context context;
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Only kept: start() never reads it, so coordinates stay the platform's whatever coorType asks
	 * for, unlike the Baidu SDK, which gives them in that type.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * 启动后向已注册的监听者回调一次结果：平台 LocationManager 最后已知的位置（先 GPS 后网络），
	 * 地址和区县由平台 Geocoder 反查；没有位置时回调失败结果（TypeServerError，无坐标）。
	 */
	public void start() {
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location position = gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (position == null) {
			report(new BDLocation(BDLocation.TypeServerError));
			return;
		}
		final BDLocation location = new BDLocation(gps != null ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
		location.latitude = position.getLatitude();
		location.longitude = position.getLongitude();
		new Geocoder(context).getFromLocation(location.latitude, location.longitude, 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				if (!addresses.isEmpty()) {
					location.addrStr = addresses.get(0).getAddressLine(0);
					location.district = addresses.get(0).getSubLocality();
				}
				report(location);
			}

			@Override
			public void onError(String message) {
				onGeocode(Collections.<Address>emptyList());
			}
		});
	}

	private void report(final BDLocation location) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}
}
