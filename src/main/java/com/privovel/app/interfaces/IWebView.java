/*
 * Host for web pages: it exposes its Activity and current web view and takes page progress and
 * lifecycle events. getCurrentWebView may throw, so callers must handle Exception.
 */
package com.privovel.app.interfaces;

import android.app.Activity;

import com.privovel.app.view.WebView_CustomView;

/**
 * 装载网页的界面
 */
public interface IWebView {
	public Activity getActivity();

	public boolean isFinishing();

	public WebView_CustomView getCurrentWebView() throws Exception;

	public void loadUrl(String url);

	public void updateProgress(int progress);

	public void setDashCloseState(boolean show);

	public void webPagestart();

	public void webPageFinished();

	public void webPageShowRetryPanel();
}
