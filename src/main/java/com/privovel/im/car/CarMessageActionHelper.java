/*
 * Supplies the broadcast action strings used by the car connection. Each action starts with the
 * placeholder prefix. The first getter call with a non-null context replaces that prefix with the
 * app's package name and stores the result, so later calls return the stored string directly. The
 * network-change getter returns the system connectivity action unchanged.
 */
package com.privovel.im.car;

import android.content.Context;

public class CarMessageActionHelper {

	/**
	 * Placeholder prefix; an action still starting with it has not been rewritten yet.
	 */
	public static final String ACTION_PACKAGE = "package";

	private static String ACTION_CONNECTION_CLOSED = ACTION_PACKAGE
			+ ".CAR.IM.CONNECTION_CLOSED";

	private static String ACTION_CONNECTION_FAILED = ACTION_PACKAGE
			+ ".CAR.IM.CONNECTION_FAILED";

	private static String ACTION_CONNECTION_STATUS = ACTION_PACKAGE
			+ ".CAR.IM.CONNECTION_STATUS";

	private static String ACTION_CONNECTION_SUCCESS = ACTION_PACKAGE
			+ ".CAR.IM.CONNECTION_SUCCESS";

	private static String ACTION_MESSAGE_RECEIVED = ACTION_PACKAGE
			+ ".CAR.IM.MESSAGE_RECEIVED";

	/**
	 * System action with no placeholder prefix, so it is never rewritten.
	 */
	private static String ACTION_NETWORK_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";

	private static String ACTION_SEND_FAILED = ACTION_PACKAGE
			+ ".CAR.IM.SEND_FAILED";

	private static String ACTION_SEND_SUCCESS = ACTION_PACKAGE
			+ ".CAR.IM.SEND_SUCCESS";

	private static String ACTION_UNCAUGHT_EXCEPTION = ACTION_PACKAGE
			+ ".CAR.IM.UNCAUGHT_EXCEPTION";

	public static String getMessageReceivedAction(Context context) {
		// For example, with package 'com.example' the action 'package.CAR.IM.MESSAGE_RECEIVED'
		// becomes 'com.example.CAR.IM.MESSAGE_RECEIVED'. With a null context the placeholder form
		// is returned and the field stays unchanged.
		if (ACTION_MESSAGE_RECEIVED.startsWith(ACTION_PACKAGE) && context != null) {
			ACTION_MESSAGE_RECEIVED = ACTION_MESSAGE_RECEIVED.replaceFirst(
					ACTION_PACKAGE, context.getPackageName());
		}
		return ACTION_MESSAGE_RECEIVED;
	}

	public static String getSendFailedAction(Context context) {
		if (ACTION_SEND_FAILED.startsWith(ACTION_PACKAGE) && context != null) {
			ACTION_SEND_FAILED = ACTION_SEND_FAILED.replaceFirst(ACTION_PACKAGE,
					context.getPackageName());
		}
		return ACTION_SEND_FAILED;
	}

	public static String getSendSuccessAction(Context context) {
		if (ACTION_SEND_SUCCESS.startsWith(ACTION_PACKAGE) && context != null) {
			ACTION_SEND_SUCCESS = ACTION_SEND_SUCCESS.replaceFirst(ACTION_PACKAGE,
					context.getPackageName());
		}
		return ACTION_SEND_SUCCESS;
	}

	public static String getConnectionClosedAction(Context context) {
		if (ACTION_CONNECTION_CLOSED.startsWith(ACTION_PACKAGE)
				&& context != null) {
			ACTION_CONNECTION_CLOSED = ACTION_CONNECTION_CLOSED.replaceFirst(
					ACTION_PACKAGE, context.getPackageName());
		}
		return ACTION_CONNECTION_CLOSED;
	}

	public static String getConnectionFailedAction(Context context) {
		if (ACTION_CONNECTION_FAILED.startsWith(ACTION_PACKAGE)
				&& context != null) {
			ACTION_CONNECTION_FAILED = ACTION_CONNECTION_FAILED.replaceFirst(
					ACTION_PACKAGE, context.getPackageName());
		}
		return ACTION_CONNECTION_FAILED;
	}

	public static String getConnectionSuccessAction(Context context) {
		if (ACTION_CONNECTION_SUCCESS.startsWith(ACTION_PACKAGE)
				&& context != null) {
			ACTION_CONNECTION_SUCCESS = ACTION_CONNECTION_SUCCESS.replaceFirst(
					ACTION_PACKAGE, context.getPackageName());
		}
		return ACTION_CONNECTION_SUCCESS;
	}

	/**
	 * Ignores its context and always returns the system connectivity action.
	 */
	public static String getNetworkChanged(Context context) {
		return ACTION_NETWORK_CHANGED;
	}

	public static String getUncaughtExceptionAction(Context context) {
		if (ACTION_UNCAUGHT_EXCEPTION.startsWith(ACTION_PACKAGE)
				&& context != null) {
			ACTION_UNCAUGHT_EXCEPTION = ACTION_UNCAUGHT_EXCEPTION.replaceFirst(
					ACTION_PACKAGE, context.getPackageName());
		}
		return ACTION_UNCAUGHT_EXCEPTION;
	}

	/**
	 * Receivers of deliverIsConnected in CarConnectorManager must register for the string this
	 * returns after the rewrite.
	 */
	public static String getConnectionStatusAction(Context context) {
		if (ACTION_CONNECTION_STATUS.startsWith(ACTION_PACKAGE)
				&& context != null) {
			ACTION_CONNECTION_STATUS = ACTION_CONNECTION_STATUS.replaceFirst(
					ACTION_PACKAGE, context.getPackageName());
		}
		return ACTION_CONNECTION_STATUS;
	}
}
