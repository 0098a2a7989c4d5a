/*
 * Base activity that creates a Netroid request queue for subclasses in onCreate and stops it in
 * both finish and onDestroy, skipping the stop while no queue exists.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;

import com.duowan.mobile.netroid.RequestQueue;
import com.velribex.http.Netroid;

public abstract class HttpBaseActivity extends ToolBarBaseActivity {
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
