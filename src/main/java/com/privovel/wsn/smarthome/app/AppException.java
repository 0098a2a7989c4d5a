/*
 * Lazily created singleton that logs an exception through the app's reporting helper and can also
 * show its message as a long toast.
 */
package com.privovel.wsn.smarthome.app;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.privovel.app.PrivovelApp;
import com.privovel.app.util.LogerUtil;

/**
 * 应用异常处理：记录异常并提交错误报告
 */
public class AppException {

	private static AppException instance;

	private AppException() {
	}

	public static synchronized AppException getInstance() {
		if (instance == null) {
			instance = new AppException();
		}
		return instance;
	}

	/**
	 * 提交错误报告
	 * @param ex 异常
	 * @param showTip 是否同时以吐丝提示异常信息
	 */
	public void handleException(Exception ex, boolean showTip) {
		final PrivovelApp app = PrivovelApp.getInstance();
		final String message = ex.getMessage();
		LogerUtil.post(ex, message, app);
		// No toast when the app instance is null, since a toast needs a Context.
		if (showTip && app != null) {
			// Posted to the main looper, so the toast is shown on the UI thread even when this
			// runs on a worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(app, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
