/*
 * Logs at debug level under a tag taken from the given string, from the simple class name of any
 * other non-null object, or from a fixed library tag when tag is null.
 */
package com.bribevex.android.jwlandroidlib.use;

import android.util.Log;

/**
 * 库内日志。tag 可以是字符串，也可以是打印日志的对象(用它的类名)。
 */
public class LogHelper {

    public static void print(Object tag, String msg) {
        String t;
        if (tag instanceof String) {
            t = (String) tag;
        } else if (tag != null) {
            t = tag.getClass().getSimpleName();
        } else {
            t = "jwlandroidlib";
        }
        // A null message is logged as the text null, since the platform log call is not given a
        // null message.
        Log.d(t, msg == null ? "null" : msg);
    }
}
