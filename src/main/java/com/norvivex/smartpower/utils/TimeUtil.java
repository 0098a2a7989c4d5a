/*
 * Formats epoch milliseconds in the device's default time zone as timer text, one form with date
 * and minute, one with only hour and minute.
 */
package com.norvivex.smartpower.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定时时间的格式化
 */
public class TimeUtil {

    /** 单次定时的时间，如 "2019-05-01 08:30" */
    public static String getYMDHM(long time) {
        // A new formatter each call, so no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** 循环定时的时间，如 "08:30" */
    public static String getHM(long time) {
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }
}
