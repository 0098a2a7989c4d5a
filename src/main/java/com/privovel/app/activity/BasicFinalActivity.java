/*
 * Base activity that reports each switch to foreground or background to SystemUtil, keeps a
 * per-screen GPS preference for location requests, and finds the first WebView_CustomView in its
 * view tree so a screen can reload it.
 */
package com.privovel.app.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.privovel.app.util.SystemUtil;
import com.privovel.app.view.WebView_CustomView;

import net.tsz.afinal.FinalActivity;

/**
 * 应用界面的基类：afinal 的 FinalActivity（setContentView 之后注入 @ViewInject 控件），前后台切换时通知
 * SystemUtil 计时退出，并提供 IBaseActivity 的方法，实现该接口的子类用它们给 js 指令处理提供当前界面。
 */
public class BasicFinalActivity extends FinalActivity {

	/** js 请求定位时是否要求 GPS 定位 */
	private boolean isGPSLocation = false;

	@Override
	protected void onResume() {
		SystemUtil.onWindowFocusChanged(this, true, SystemUtil.APP_close_time_long);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 切到后台后 APP_close_time_long 毫秒内没有回到前台则关闭应用
		SystemUtil.onWindowFocusChanged(this, false, SystemUtil.APP_close_time_long);
		super.onPause();
	}

	public Activity getActivity() {
		return this;
	}

	public boolean isGPSLocation() {
		return isGPSLocation;
	}

	public void setGPSLocation(boolean isGPSLocation) {
		this.isGPSLocation = isGPSLocation;
	}

	/**
	 * 界面中的第一个 WebView_CustomView，没有网页的界面返回 null。
	 */
	public WebView_CustomView getCurrentWebView() throws Exception {
		// Searching from the decor view covers everything placed in the window.
		return findWebView(getWindow().getDecorView());
	}

	public void reloadCurrentWebView() {
		// Exceptions from finding or reloading are swallowed, so callers need no try block and a
		// screen without a web view is a no-op.
		try {
			WebView_CustomView webView = getCurrentWebView();
			if (webView != null)
				webView.reload();
		} catch (Exception e) {
		}
	}

	/**
	 * Depth-first search in child index order that returns the first hit, so a web view nested
	 * deep in an earlier child wins over a later sibling.
	 */
	private static WebView_CustomView findWebView(View view) {
		if (view instanceof WebView_CustomView)
			return (WebView_CustomView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView_CustomView found = findWebView(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
