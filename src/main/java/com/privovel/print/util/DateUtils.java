/*
 * Static date helpers that create a new SimpleDateFormat or Calendar on each call, in the default
 * time zone and locale, so no formatter is shared between threads. The parsing helpers report
 * failure with null, -1 or false instead of throwing, after printing the stack trace.
 */
package com.privovel.print.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：格式化、解析、加减、一天的起止时刻、时间段重叠判断
 */
public class DateUtils {

	/** 日期时间格式 */
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** 日期格式 */
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * 格式化为 "yyyy-MM-dd HH:mm:ss"，date 为 null 时返回 ""
	 */
	public static String date2String(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(DATE_TIME_PATTERN).format(date);
	}

	/**
	 * 把毫秒时刻按 pattern 格式化，如 date2String(t, "HH:mm:ss")
	 */
	public static String date2String(long time, String pattern) {
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * 格式化为 "yyyy-MM-dd"
	 */
	public static String format(Date date) {
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/**
	 * 时刻的时和分 "HH:mm"
	 */
	public static String formatMinTime(long time) {
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}

	/**
	 * 解析 "yyyy-MM-dd"（月、日可不补零，如 "2019-5-1"），解析不了时返回 null
	 */
	public static Date parseDate(String date) {
		try {
			// SimpleDateFormat is lenient by default, so out-of-range parts roll over:
			// "2019-13-01" parses as 2020-01-01. Only text that does not fit the pattern returns
			// null.
			return new SimpleDateFormat(DATE_PATTERN).parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析 "yyyy-MM-dd HH:mm:ss"（可不补零，如 "2019-5-1 8:30:00"）为毫秒，解析不了时返回 -1
	 */
	public static long getMilliseconds(String dateTime) {
		try {
			return new SimpleDateFormat(DATE_TIME_PATTERN).parse(dateTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 当天 00:00:00.000
	 */
	public static Date clearTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// HOUR_OF_DAY rather than HOUR clears the 24-hour field whatever the AM/PM value is.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * 当天 23:59:59.999
	 */
	public static Date endTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c.getTime();
	}

	/** 今天 00:00:00.000 的毫秒数 */
	public static long getStartOfDayInMillis() {
		return clearTime(new Date()).getTime();
	}

	/** 今天 23:59:59.999 的毫秒数 */
	public static long getEndOfDayInMillis() {
		return endTime(new Date()).getTime();
	}

	/**
	 * 时刻 time 的 field（Calendar 的字段，如 Calendar.DATE）加上 amount 后的毫秒数
	 */
	public static long dateAdd(int field, int amount, long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar.add carries into larger fields; for example, adding 1 to Calendar.DATE on
		// January 31 gives February 1.
		c.add(field, amount);
		return c.getTimeInMillis();
	}

	/**
	 * date 的 field 加上 amount 后的日期，如 dateAdd(CalendarField.MONTH, -1, date) 为上个月的同一时刻
	 */
	public static Date dateAdd(CalendarField field, int amount, Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// field.id is handed to Calendar.add as a field constant. Adding 1 MONTH to January 31
		// clamps to the last day of February.
		c.add(field.id, amount);
		return c.getTime();
	}

	/**
	 * 很久以前的日期 2000-01-01 00:00:00，作为“全部历史”的起点
	 */
	public static Date getFarPastDate() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, including milliseconds, which set() below does not touch, so
		// the result is exactly midnight.
		c.clear();
		c.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
		return c.getTime();
	}

	/**
	 * 两个时间段 [start1, end1) 与 [start2, end2) 是否重叠（只相接不算重叠），时间按 pattern 解析，
	 * 如 isOverLaps("08:00:00", "12:00:00", "11:00:00", "13:00:00", "HH:mm:ss") 为 true；解析不了时返回 false
	 */
	public static boolean isOverLaps(String start1, String end1, String start2, String end2, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			long s1 = sdf.parse(start1).getTime();
			long e1 = sdf.parse(end1).getTime();
			long s2 = sdf.parse(start2).getTime();
			long e2 = sdf.parse(end2).getTime();
			// A half-open check. For 08:00-12:00 against 12:00-13:00, 08:00 < 13:00 is true but
			// 12:00 < 12:00 is false, so periods that only touch do not count as overlapping.
			return s1 < e2 && s2 < e1;
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 时长（毫秒）的中文表示，如 3725000 为 "1小时2分5秒"，不足1秒为 "0秒"
	 */
	public static String timeToString(long time) {
		// Integer division drops the sub-second part, so 1999 ms counts as 1 second.
		long seconds = time / 1000;
		long day = seconds / (24 * 3600);
		// Hours come from the remainder after whole days, and minutes from the remainder after
		// whole hours. For 90061000 ms, that is 90061 s: 1 day, 1 hour (3661 / 3600), 1 minute (61
		// / 60) and 1 second, giving "1天1小时1分1秒".
		long hour = seconds % (24 * 3600) / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (day > 0) {
			sb.append(day).append("天");
		}
		if (hour > 0) {
			sb.append(hour).append("小时");
		}
		if (minute > 0) {
			sb.append(minute).append("分");
		}
		// Zero parts are skipped, so 3600000 gives "1小时" with no minute or second part.
		if (second > 0 || sb.length() == 0) {
			sb.append(second).append("秒");
		}
		return sb.toString();
	}
}
