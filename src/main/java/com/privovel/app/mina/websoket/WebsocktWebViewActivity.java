/*
 * WebView activity that registers WebSocketFactory with the page as "WebSocketFactory". The back
 * key walks the page history, or asks the page to close itself. On finish, it closes the last
 * created socket.
 */
package com.privovel.app.mina.websoket;

import android.view.KeyEvent;

import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.view.WebView_CustomView;

public class WebsocktWebViewActivity extends WebViewActivity{
    private WebSocketFactory webSocketFactory;
	@Override
	protected void initCustomWebView(WebView_CustomView webview) {
		super.initCustomWebView(webview);
		webSocketFactory=new WebSocketFactory(webview);
		webview.addJavascriptInterface(webSocketFactory, "WebSocketFactory");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here and never reaches the default handling.
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void back() {
		if (getCurrentWebView().canGoBack()) {
			getCurrentWebView().goBack();
		} else {
			// With no history left, closing is left to the page's closeCurrentPage function.
			getCurrentWebView().loadUrl("javascript:closeCurrentPage();");
		}
	}
	@Override
	public void defaultFinish() {
		try {
			// Only the most recently created socket is closed, and errors while closing do not
			// stop the finish.
			if(webSocketFactory.socket!=null){
            webSocketFactory.socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.defaultFinish();
	}
}
