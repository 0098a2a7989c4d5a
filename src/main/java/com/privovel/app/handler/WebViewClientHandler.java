/*
 * Routes web page events to the weakly held IWebView, doing nothing once it is collected or
 * finishing.
 */
package com.privovel.app.handler;

import android.os.Message;

import com.privovel.app.interfaces.IWebView;

public class WebViewClientHandler extends BaseHandler {
	public static final int URL_RETRY = 1452;
	public static final int URL_ERROR = 123;
	public static final int URL_LOADED = 124;
	public static final int URL_START = 125;

	public WebViewClientHandler(Object object) {
		super(object);
	}

	@Override
	public void handleMessage(Message msg) {
		IWebView obj = (IWebView) _activity.get();
		if (obj == null)
			return;
		if (obj.isFinishing())
			return;
		// Only URL_RETRY and URL_LOADED are acted on; other codes, including URL_ERROR and
		// URL_START, are ignored.
		switch (msg.what) {
		case URL_RETRY:
			obj.webPageShowRetryPanel();
			break;

		// 加载完毕
		case URL_LOADED:
			obj.webPageFinished();
			break;
		}
	}
}
