/*
 * Writes error-level logs, replacing a null message with the text null.
 */
package com.norvivex.jwl.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
