/*
 * Forwards page-load progress to the weakly held IWebView unless it is gone or finishing; only
 * PROGRESS_UPDATE messages act, with the value in arg1.
 */
package com.privovel.app.handler;

import android.app.Activity;
import android.os.Message;

import com.privovel.app.interfaces.IWebView;

//该类网页进度
public class WebViewChromeHandler extends BaseHandler {
	public static final int PROGRESS_UPDATE = 1001;

	public WebViewChromeHandler(Activity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		IWebView obj = (IWebView) _activity.get();
		if (obj == null)
			return;
		if (obj.isFinishing())
			return;
		if (msg.what == PROGRESS_UPDATE) {
			obj.updateProgress(msg.arg1);
		}
	}
}
