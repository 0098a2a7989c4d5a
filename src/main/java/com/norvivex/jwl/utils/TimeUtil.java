/*
 * Formats epoch milliseconds as date strings using the China locale and parses such strings back,
 * returning 0 for input that cannot be parsed. Each call makes its own SimpleDateFormat, so no
 * formatter is shared between threads.
 */
package com.norvivex.jwl.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化与解析
 */
public class TimeUtil {

    /** 毫秒转 yyyy-MM-dd HH:mm */
    public static String getYMDHM(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** 毫秒转 yyyy-MM-dd HH:mm:ss */
    public static String getYMDHMS(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * 按 pattern 解析时间字符串，得毫秒；解析不了时返回0
     */
    public static long getTime(String pattern, String time) {
        if (time == null) {
            return 0;
        }
        try {
            // An invalid pattern throws IllegalArgumentException, which is not caught here; only
            // parse errors are mapped to 0.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            LogUtil.e("TimeUtil", "无法解析时间 " + time + " (" + pattern + ")");
            return 0;
        }
    }

    /** 当前时间加 hours 小时，得毫秒 */
    public static long addHours(int hours) {
        // The arithmetic is done in long to avoid int overflow, e.g. 1000 hours is 3,600,000,000
        // ms, which is beyond int range; negative hours give a time in the past.
        return System.currentTimeMillis() + hours * 60L * 60L * 1000L;
    }
}
