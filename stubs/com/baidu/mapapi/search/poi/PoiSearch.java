// Stand-in for the Baidu map SDK's PoiSearch: a place search in a city hands on to the platform's android.location.Geocoder (the city and keyword as the name to find); with no places, "not found".
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class PoiSearch {

	/** 每页的地点数 */
	private static final int PAGE_SIZE = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** 城市内检索：平台 Geocoder 找到的第 pageNum 页地点；这一页没有地点时回调 RESULT_NOT_FOUND。 */
	public boolean searchInCity(final PoiCitySearchOption option) {
		if (option == null) {
			return false;
		}
		String name = option.city == null ? option.keyword : option.city + " " + option.keyword;
		// The Baidu SDK pages on its server; here one list of (pageNum + 1) × 10 is fetched and
		// cut: pageNum 2 asks for 30 and keeps from index 20, so 25 found give 5.
		new Geocoder(SDKInitializer.context).getFromLocationName(name, (option.pageNum + 1) * PAGE_SIZE, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				final PoiResult result = new PoiResult(SearchResult.ERRORNO.NO_ERROR);
				for (Address address : addresses.subList(Math.min(option.pageNum * PAGE_SIZE, addresses.size()), addresses.size())) {
					PoiInfo info = new PoiInfo();
					info.name = address.getFeatureName();
					info.address = address.getAddressLine(0);
					info.location = new LatLng(address.getLatitude(), address.getLongitude());
					result.getAllPoi().add(info);
				}
				if (result.getAllPoi().isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetPoiResult(result);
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

	/** 释放检索：之后到达的结果不再回调。 */
	public void destroy() {
		listener = null;
	}
}
