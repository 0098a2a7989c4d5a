package com.privovel.canting.util;

public class StringUtils {

	/**
	 * 字符串为 null 或长度为 0 时返回 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
