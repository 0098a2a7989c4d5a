/*
 * Simple string checks plus the password digest. isEmpty is stricter than TextUtils.isEmpty
 * because text made only of whitespace counts as empty.
 */
package com.privovel.wsn.smarthome.util;

import com.privovel.app.util.MD5Util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 判断字符串是否为空：null、长度为0或只含空白字符都视为空
	 */
	public static boolean isEmpty(CharSequence input) {
		if (input == null || input.length() == 0) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			// Returns at the first character that isn't whitespace, so " a" is decided after two
			// checks.
			if (!Character.isWhitespace(input.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断字符串是否为布尔值（true/false，忽略大小写及首尾空白）
	 */
	public static boolean isBoolean(String input) {
		if (input == null) {
			return false;
		}
		String value = input.trim();
		return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
	}

	/**
	 * 密码摘要，与家居登录验证使用的MD5相同
	 */
	public static String hash(String input) {
		return MD5Util.getMD5Str(input);
	}
}
