/*
 * Formats the current local time as a fixed-width timestamp string for command packets.
 */
package com.bribevex.android.jwlandroidlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * 当前时间，14位 yyyyMMddHHmmss，如 20240301083005。
     * UdpConfig 把它放在指令包体第1到14字节，第15字节起是标志位和设备号，所以长度必须是14。
     */
    public static String getCurrentDateString() {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
