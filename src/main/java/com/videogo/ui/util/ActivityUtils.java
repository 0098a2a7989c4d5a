/*
 * Shows an expiry toast, then asks EZAccessTokenHelper to fetch a new access token through one
 * Netroid request queue that is created on first use and shared by every later call.
 */
package com.videogo.ui.util;

import android.app.Activity;

import com.duowan.mobile.netroid.RequestQueue;
import com.hjq.toast.ToastUtils;
import com.velribex.helper.EZAccessTokenHelper;
import com.velribex.http.Netroid;

/**
 * 萤石界面工具类
 */
public class ActivityUtils {

	/** 重新获取萤石accessToken使用的请求队列，首次使用时创建 */
	private static RequestQueue sRequestQueue;

	/**
	 * 萤石登录（accessToken）失效时重新登录：萤石的授权由智能家居服务器发放，
	 * 这里提示用户并向服务器重新获取accessToken。
	 */
	public static void goToLoginAgain(Activity activity) {
		// A missing or finishing activity gets neither the toast nor a token reload.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		ToastUtils.show("萤石/海康登录已过期，正在重新授权，请稍后重试");
		EZAccessTokenHelper.loadEZAccessTokenHandle(activity, getRequestQueue(activity));
	}

	private static synchronized RequestQueue getRequestQueue(Activity activity) {
		if (sRequestQueue == null) {
			sRequestQueue = Netroid.newDefaultRequestQueue(activity.getApplicationContext());
		}
		return sRequestQueue;
	}
}
