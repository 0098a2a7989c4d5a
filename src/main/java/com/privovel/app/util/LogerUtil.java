/*
 * Logs a throwable locally, then hands it to MyCrashHandler to post.
 */
package com.privovel.app.util;

import android.content.Context;
import android.util.Log;

import com.privovel.app.handler.MyCrashHandler;

/**
 * 记录异常并把错误信息提交到服务器(Constant.PATH_SaveThrowable)
 */
public class LogerUtil {

	public static void post(Throwable e, String info, Context ctx) {
		Log.e("Loger", info, e);
		try {
			MyCrashHandler.getInstance(ctx).postErrorToServer(e, info);
		} catch (Exception ex) {
			// An exception while posting is only logged, so it does not reach the caller.
			Log.e("Loger", "提交错误信息失败", ex);
		}
	}
}
