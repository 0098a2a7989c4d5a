package com.velribex.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * True for null, "" and text made only of blanks.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
