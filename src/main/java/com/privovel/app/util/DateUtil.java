/*
 * Converts between Date values and strings, builds relative time labels for messages and answers
 * small timing questions for message display. Each formatter is a new SimpleDateFormat in the
 * default locale, so no formatter state is shared between calls or threads.
 */
package com.privovel.app.util;

import android.content.Context;

import com.privovel.app.help.SharedPreferencesHelp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * These are millisecond units for the relative-time and interval checks below. DAY is 24 × 60
	 * × 60,000 = 86,400,000 ms.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long DAY = 24 * 60 * MINUTE;
	/** 两次消息提示音的最小间隔 */
	private static final long NOTICE_SOUND_INTERVAL = 3 * 1000L;

	/**
	 * 字符串转日期，格式不对时返回null
	 */
	public static Date stringtoDate(String dateStr, String format) {
		if (dateStr == null)
			return null;
		try {
			// A malformed pattern throws IllegalArgumentException, which is not caught here. Only
			// ParseException maps to null.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(dateStr);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 日期转字符串
	 */
	public static String dateToString(Date date, String format) {
		if (date == null)
			return "";
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * 数字前补0到指定长度，如 addzero(5, 2) = "05"
	 */
	public static String addzero(int num, int len) {
		// Pads on the left and never truncates: addzero(5, 2) gives "05", and addzero(123, 2)
		// stays "123".
		StringBuilder sb = new StringBuilder(String.valueOf(num));
		while (sb.length() < len) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/**
	 * 相对现在的时间描述：刚刚、x分钟前、今天 HH:mm、昨天 HH:mm、MM-dd HH:mm、yyyy-MM-dd HH:mm
	 */
	public static String toStringDateFromNow(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		// A future time has a negative diff, so it skips both relative branches and falls through
		// to the calendar formats.
		if (diff >= 0 && diff < MINUTE) {
			return "刚刚";
		}
		// Example: a diff of 150,000 ms gives 150,000 / 60,000 = 2, so the label is "2分钟前".
		if (diff >= 0 && diff < 60 * MINUTE) {
			return (diff / MINUTE) + "分钟前";
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		// Truncates today to local midnight so the today and yesterday windows are whole days
		// starting there.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		Date date = new Date(time);
		if (time >= today.getTimeInMillis() && time < today.getTimeInMillis() + DAY) {
			return dateToString(date, "HH:mm");
		}
		if (time >= today.getTimeInMillis() - DAY && time < today.getTimeInMillis()) {
			return "昨天 " + dateToString(date, "HH:mm");
		}
		// today still holds the current year after truncation, so this compares the message's year
		// with the present year.
		if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return dateToString(date, "MM-dd HH:mm");
		}
		return dateToString(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 两条消息相隔超过 minutes 分钟时显示时间
	 */
	public static boolean getChatTimeVisible(long time, long lastTime, int minutes) {
		// minutes × MINUTE is computed as a long. With minutes 5 the threshold is 300,000 ms, and
		// the order of the two times does not matter.
		return Math.abs(time - lastTime) > minutes * MINUTE;
	}

	/**
	 * 距上次消息提示已超过间隔时才响铃/震动
	 */
	public static boolean getNoticeHasSound(Context context) {
		// Only reads the stored last-notice time; recording a new one is left to the caller.
		return System.currentTimeMillis() - SharedPreferencesHelp.getNoticeTime(context) > NOTICE_SOUND_INTERVAL;
	}

	/**
	 * 日期加 n 天(n 为负数时往前)
	 */
	public static Date nextDay(Date date, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}

	/**
	 * 相差天数 (time1 - time2)，不足一天的部分舍去
	 */
	public static long dayDiff(long time1, long time2) {
		// Integer division truncates toward zero: 1.5 days gives 1 and −1.5 days gives −1.
		return (time1 - time2) / DAY;
	}
}
