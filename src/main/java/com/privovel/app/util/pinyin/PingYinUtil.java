/*
 * Tells whether a char is an ASCII letter; full-width and other letters return false.
 */
package com.privovel.app.util.pinyin;

/**
 * 拼音相关
 */
public class PingYinUtil {
	/**
	 * 是否是英文字母
	 */
	public static boolean isABC(char c) {
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}
}
