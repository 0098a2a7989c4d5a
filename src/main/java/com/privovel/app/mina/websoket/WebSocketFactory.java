/*
 * Exposed to page JavaScript to create WebSocket bridge objects for a given URL. Each one gets a
 * process-wide unique id, and the most recent one is kept in socket.
 */
package com.privovel.app.mina.websoket;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.net.URI;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class WebSocketFactory {
	WebView appView;

	public WebSocketFactory(WebView appView) {
		this.appView = appView;
	}

	/**
	 * Holds only the most recently created socket; earlier ones are not tracked.
	 */
	public WebSocket socket = null;

	private static final AtomicInteger idSequence = new AtomicInteger();

	@JavascriptInterface
	public WebSocket getInstance(String url) {
		WebSocket webSocket = null;
		try {
			URI connAddr = new URI(url);
			// The id is a fixed prefix plus a shared, increasing counter, so the first is
			// "SmartHomeWebsocket_1".
			String id = getRandonUniqueId();
			webSocket = new WebSocket(appView, connAddr, id);
			socket = webSocket;
		} catch (Exception e) {
			// A malformed URL or failed construction is logged, and null is returned to the page.
			Log.e("WebSocketFactory", "Unable to create WebSocket for " + url, e);
		}
		return webSocket;
	}

	private String getRandonUniqueId() {
		String id = "SmartHomeWebsocket_";
		Random rd = new Random();
		id += idSequence.incrementAndGet();
		return id;
	}

}
