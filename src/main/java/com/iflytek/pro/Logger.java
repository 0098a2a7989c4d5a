/*
 * Forwards a tag and a message straight to the platform debug log.
 */
package com.iflytek.pro;

import android.util.Log;

/**
 * SmartConfig 收包过程的日志输出
 */
public class Logger {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
