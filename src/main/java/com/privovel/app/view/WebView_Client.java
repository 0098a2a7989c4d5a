/*
 * Reports page start and finish both to the handler, as URL_START and URL_LOADED with a payload of
 * 0, and to the WebView_CustomView hooks. It replaces load errors with either a cached local file
 * or the view's error page. Every WebView passed in must be a WebView_CustomView, since the start,
 * finish and error hooks cast it.
 */
package com.privovel.app.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privovel.app.handler.WebViewClientHandler;
import com.privovel.app.util.FilePathUtils;

public class WebView_Client extends WebViewClient {

    /**
     * May be null, in which case the page start and finish messages are skipped.
     */
    Handler mHandler;

    public WebView_Client(Handler handler) {
        super();
        mHandler = handler;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ((WebView_CustomView) view).sendLoadEnd();
        if (mHandler != null) {
            mHandler.obtainMessage(WebViewClientHandler.URL_LOADED, Integer.valueOf(0)).sendToTarget();
        }
    }

    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        if (mHandler != null)
            mHandler.obtainMessage(WebViewClientHandler.URL_START, Integer.valueOf(0)).sendToTarget();
        Log.d("loadURL", "onPageStarted:" + url);
        ((WebView_CustomView) view).sendStart();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {

        final WebView_CustomView webView = ((WebView_CustomView) view);
        webView.stopLoading();
        if (failingUrl != null && failingUrl.startsWith("file:///APP_CACHE_DIR")) {
            webView.loadUrl(FilePathUtils.getWebViewLocationCachePath(failingUrl,view.getContext()));
        }else{
        	webView.loadErrorHTML();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL returns false, letting the WebView load it itself; otherwise the default
        // WebViewClient decision applies.
        if (url != null) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            return false;
        }
    }
}
