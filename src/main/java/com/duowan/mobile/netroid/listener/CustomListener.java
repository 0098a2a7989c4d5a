/*
 * Wraps a Netroid listener around a loading dialog: the dialog is shown before the request starts,
 * cancelling it cancels every queued request with the same tag, and it is hidden when the request
 * finishes. Errors only show a network toast, and because the class is abstract, the remaining
 * handling is left to subclasses.
 */
package com.duowan.mobile.netroid.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;
import com.hjq.toast.ToastUtils;
import com.privovel.app.PrivovelApp;
import com.privovel.app.view.dialog.DialogView;

/**
 * 网络请求回调的封装：showLoading 为 true 时请求开始前显示加载框，加载框被取消时取消队列中同一 tag 的请求；
 * 请求失败时提示网络异常；请求结束时关闭加载框。
 */
public abstract class CustomListener<T> extends Listener<T> {

	private final Context context;
	private final RequestQueue requestQueue;
	private final String requestTag;
	private final boolean showLoading;

	public CustomListener(Context context, RequestQueue requestQueue, String requestTag, boolean showLoading) {
		this.context = context;
		this.requestQueue = requestQueue;
		this.requestTag = requestTag;
		this.showLoading = showLoading;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onPreExecute() {
		// 加载框只能显示在未关闭的页面上
		if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
			DialogView.loadingShow((Activity) context);
			Dialog dialog = PrivovelApp.getInstance().getProgressDialog();
			if (dialog != null && requestQueue != null) {
				// The cancel hook is attached only when a queue is given; with a null queue,
				// cancelling the dialog leaves the request running.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						requestQueue.cancelAll(requestTag);
					}
				});
			}
		}
	}

	@Override
	public void onError(NetroidError error) {
		ToastUtils.show("请求失败了,请检查网络");
	}

	@Override
	public void onFinish() {
		// The dialog is hidden whenever showLoading is set, even if onPreExecute skipped showing
		// it because the context was not a live Activity.
		if (showLoading) {
			DialogView.loadingHide();
		}
	}
}
