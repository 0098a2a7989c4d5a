package com.privovel.app.mina.websoket;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.net.URI;
import java.util.Random;

public class WebSocketFactory {
	WebView appView;

	public WebSocketFactory(WebView appView) {
		this.appView = appView;
	}

	public WebSocket socket = null;

	@JavascriptInterface
	public WebSocket getInstance(String url) {
		WebSocket webSocket = null;
		try {
			URI connAddr = new URI(url);
			String id = getRandonUniqueId();
			webSocket = new WebSocket(appView, connAddr, id);
			socket = webSocket;
		} catch (Exception e) {
		}
		return webSocket;
	}

	private String getRandonUniqueId() {
		String id = "SmartHomeWebsocket_";
		Random rd = new Random();
		id += rd.nextInt(100);
		return id;
	}

}
