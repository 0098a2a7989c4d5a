/*
 * Same request-queue lifecycle as HttpBaseActivity but on BaseActivity: created in onCreate, and
 * stopped in finish and onDestroy whenever one exists.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;

import com.duowan.mobile.netroid.RequestQueue;
import com.velribex.http.Netroid;

public abstract class HttpBaseActivity2 extends BaseActivity{
	
	protected RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestQueue = Netroid.newDefaultRequestQueue(getApplicationContext());
	}
	
	@Override
	public void finish() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
