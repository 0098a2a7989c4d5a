// Stand-in for the Baidu map SDK's GeoCoder: hands each lookup on to the platform's android.location.Geocoder; where it has no answer, "not found".
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** 地址转坐标：平台 Geocoder 的第一个结果；没有结果时回调 RESULT_NOT_FOUND。 */
	public boolean geocode(final GeoCodeOption option) {
		if (destroyed || option == null) {
			return false;
		}
		// Only the address is sent; option.city is ignored, while the Baidu SDK uses it to narrow
		// the search.
		new Geocoder(SDKInitializer.context).getFromLocationName(option.address, 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				final GeoCodeResult result = new GeoCodeResult(addresses.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, option.address);
				if (!addresses.isEmpty()) {
					// Platform coordinates are stored as given, not converted to the Baidu SDK's
					// own BD-09 system.
					result.location = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!destroyed && listener != null) {
							listener.onGetGeoCodeResult(result);
						}
					}
				});
			}

			@Override
			public void onError(String message) {
				// Failures become RESULT_NOT_FOUND; the Baidu SDK has other codes, such as
				// NETWORK_ERROR.
				onGeocode(Collections.<Address>emptyList());
			}
		});
		return true;
	}

	/** 坐标转地址：平台 Geocoder 的第一个结果（地址与区县）；没有结果时回调 RESULT_NOT_FOUND。 */
	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (destroyed || option == null) {
			return false;
		}
		new Geocoder(SDKInitializer.context).getFromLocation(option.location.latitude, option.location.longitude, 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult(addresses.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, option.location);
				if (!addresses.isEmpty()) {
					result.address = addresses.get(0).getAddressLine(0);
					result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
					result.addressDetail.district = addresses.get(0).getSubLocality();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!destroyed && listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}

			@Override
			public void onError(String message) {
				onGeocode(Collections.<Address>emptyList());
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
