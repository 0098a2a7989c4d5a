package com.privovel.print.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具。打印机按 GBK 输出，一个汉字占两个字符宽，所以列宽都按 GBK 字节数计算
 */
public class StringUtils {

	private static final String CHARSET = "GBK";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 在左右补空格使 str 居中于 len 宽的列，多出的一个空格补在右边；str 已不短于 len 时原样返回
	 */
	public static String center(String str, int len) {
		int pad = len - width(str);
		if (pad <= 0) {
			return str;
		}
		int left = pad / 2;
		return spaces(left) + str + spaces(pad - left);
	}

	/**
	 * 在左边补空格使 str 右对齐于 len 宽的列；str 已不短于 len 时原样返回
	 */
	public static String leftPadSpaces(String str, int len) {
		int pad = len - width(str);
		if (pad <= 0) {
			return str;
		}
		return spaces(pad) + str;
	}

	/**
	 * 在右边补空格使 str 左对齐于 len 宽的列。str 比 len 宽时：overLen 为 true 原样保留（超出列宽），
	 * 为 false 截到 len 宽（不拆开汉字，差一格时补空格）
	 */
	public static String rightPadSpaces(String str, int len, boolean overLen) {
		int pad = len - width(str);
		if (pad >= 0) {
			return str + spaces(pad);
		}
		if (overLen) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		int w = 0;
		for (int i = 0; i < str.length(); i++) {
			String c = String.valueOf(str.charAt(i));
			int cw = width(c);
			if (w + cw > len) {
				break;
			}
			sb.append(c);
			w += cw;
		}
		return sb.append(spaces(len - w)).toString();
	}

	/**
	 * 把 str 按 GBK 字节数切成每段不超过 size 字节的若干段（不拆开汉字），按顺序连起来即为原串
	 */
	public static List<String> splitList(String str, int size) {
		List<String> list = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		int w = 0;
		for (int i = 0; i < str.length(); i++) {
			String c = String.valueOf(str.charAt(i));
			int cw = width(c);
			if (w + cw > size && sb.length() > 0) {
				list.add(sb.toString());
				sb.setLength(0);
				w = 0;
			}
			sb.append(c);
			w += cw;
		}
		if (sb.length() > 0) {
			list.add(sb.toString());
		}
		return list;
	}

	/** str 按 GBK 编码的字节数，即打印时占的字符宽 */
	private static int width(String str) {
		try {
			return str.getBytes(CHARSET).length;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static String spaces(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}
}
