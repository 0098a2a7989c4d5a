// Stand-in for the Weibo SDK's SsoHandler: the Weibo client is not available here, so a sign-in fails and no one is signed in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	private final Activity activity;
	private final WeiboAuth weiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
		this.weiboAuth = weiboAuth;
	}

	public void authorize(WeiboAuthListener listener) {
		if (listener != null) {
			listener.onWeiboException(new WeiboException("微博不可用，无法授权"));
		}
	}

	/** 没有发起过授权界面，不会有授权结果返回。 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
