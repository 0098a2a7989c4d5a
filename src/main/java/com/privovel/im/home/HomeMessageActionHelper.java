/*
 * Supplies the broadcast action strings for home IM events. Each action starts as a static field
 * prefixed with the placeholder "package". On the first call that passes a non-null Context, its
 * getter replaces the placeholder with the app's package name and writes the result back into the
 * field. Later calls then return the rewritten string even without a Context. The network-change
 * action is the platform's connectivity action and is returned unchanged.
 */
package com.privovel.im.home;

import android.content.Context;

public class HomeMessageActionHelper {

	public final static String ACTION_PACKAGE = "package";

	/**
	 * These fields are not final because each getter overwrites its field with the
	 * package-specific form.
	 */
	private static String ACTION_CONNECTION_SUCCESS = ACTION_PACKAGE
			+ ".HOME.IM.CONNECTION_SUCCESS";

	private static String ACTION_UNCAUGHT_EXCEPTION = ACTION_PACKAGE
			+ ".HOME.IM.UNCAUGHT_EXCEPTION";

	private static String ACTION_CONNECTION_FAILED = ACTION_PACKAGE
			+ ".HOME.IM.CONNECTION_FAILED";

	private static String ACTION_MESSAGE_RECEIVED = ACTION_PACKAGE
			+ ".HOME.IM.MESSAGE_RECEIVED";

	private static String ACTION_SEND_SUCCESS = ACTION_PACKAGE
			+ ".HOME.IM.SEND_SUCCESS";

	private static String ACTION_SEND_FAILED = ACTION_PACKAGE
			+ ".HOME.IM.SEND_FAILED";

	private static String ACTION_CONNECTION_CLOSED = ACTION_PACKAGE
			+ ".HOME.IM.CONNECTION_CLOSED";

	private static String ACTION_CONNECTION_STATUS = ACTION_PACKAGE
			+ ".HOME.IM.CONNECTION_STATUS";

	private static String ACTION_NETWORK_CHANGED = android.net.ConnectivityManager.CONNECTIVITY_ACTION;

	public static String getConnectionClosedAction(Context context) {
		// The startsWith test makes the rewrite happen once, e.g.
		// "package.HOME.IM.CONNECTION_CLOSED" becomes "com.example.app.HOME.IM.CONNECTION_CLOSED".
		// With a null context the placeholder form is returned and kept.
		if (ACTION_CONNECTION_CLOSED.startsWith(ACTION_PACKAGE)
				&& context != null)
			ACTION_CONNECTION_CLOSED = ACTION_CONNECTION_CLOSED
					.replaceFirst(ACTION_PACKAGE, context.getPackageName());
		return ACTION_CONNECTION_CLOSED;
	}

	public static String getConnectionFailedAction(Context context) {
		if (ACTION_CONNECTION_FAILED.startsWith(ACTION_PACKAGE)
				&& context != null)
			ACTION_CONNECTION_FAILED = ACTION_CONNECTION_FAILED.replaceFirst(
					ACTION_PACKAGE, context.getPackageName());
		return ACTION_CONNECTION_FAILED;
	}

	public static String getConnectionStatusAction(Context context) {
		if (ACTION_CONNECTION_STATUS.startsWith(ACTION_PACKAGE)
				&& context != null)
			ACTION_CONNECTION_STATUS = ACTION_CONNECTION_STATUS.replaceFirst(
					ACTION_PACKAGE, context.getPackageName());
		return ACTION_CONNECTION_STATUS;
	}

	/**
	 * The context is ignored, since the platform action needs no package prefix.
	 */
	public static String getNetworkChanged(Context context) {
		return ACTION_NETWORK_CHANGED;
	}

	public static String getSendFailedAction(Context context) {
		if (ACTION_SEND_FAILED.startsWith(ACTION_PACKAGE) && context != null)
			ACTION_SEND_FAILED = ACTION_SEND_FAILED.replaceFirst(ACTION_PACKAGE,
					context.getPackageName());
		return ACTION_SEND_FAILED;
	}

	public static String getSendSuccessAction(Context context) {
		if (ACTION_SEND_SUCCESS.startsWith(ACTION_PACKAGE) && context != null)
			ACTION_SEND_SUCCESS = ACTION_SEND_SUCCESS.replaceFirst(
					ACTION_PACKAGE, context.getPackageName());
		return ACTION_SEND_SUCCESS;
	}

	public static String getUncaughtExceptionAction(Context context) {
		if (ACTION_UNCAUGHT_EXCEPTION.startsWith(ACTION_PACKAGE)
				&& context != null)
			ACTION_UNCAUGHT_EXCEPTION = ACTION_UNCAUGHT_EXCEPTION.replaceFirst(
					ACTION_PACKAGE, context.getPackageName());
		return ACTION_UNCAUGHT_EXCEPTION;
	}

}
