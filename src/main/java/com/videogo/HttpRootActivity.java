/*
 * Abstract activity base that gives each subclass its own Netroid request queue. The queue is
 * created in onCreate and stopped in both finish and onDestroy, so subclasses can add requests
 * from onCreate onward.
 */
package com.videogo;

import android.os.Bundle;

import com.duowan.mobile.netroid.RequestQueue;
import com.velribex.http.Netroid;

/** HTTP请求基类 */

public abstract class HttpRootActivity extends RootActivity {

	/**请求队列*/
	protected RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestQueue = Netroid.newDefaultRequestQueue(getApplicationContext());
	}
	
	@Override
	public void finish() {
		if(requestQueue != null){
			requestQueue.stop();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if(requestQueue != null){
			requestQueue.stop();
		}
		super.onDestroy();
	}
	
}
