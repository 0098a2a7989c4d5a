/*
 * Tests whether a string contains at least one numeral character, Arabic or Chinese, using a
 * one-character regex class whose set depends on the input type.
 */
package com.privovel.wsn.smarthome.util;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NumericUtils {
	
	private static Set<String> numericArray = new HashSet<String>();
	
	private NumericUtils() {
		numericArray.clear();
		numericArray.add("0");
		numericArray.add("1");
		numericArray.add("2");
		numericArray.add("3");
		numericArray.add("4");
		numericArray.add("5");
		numericArray.add("6");
		numericArray.add("7");
		numericArray.add("8");
		numericArray.add("9");
		numericArray.add("零");
		numericArray.add("一");
		numericArray.add("二");
		numericArray.add("三");
		numericArray.add("四");
		numericArray.add("五");
		numericArray.add("六");
		numericArray.add("七");
		numericArray.add("八");
		numericArray.add("九");
		numericArray.add("十");
		numericArray.add("百");
		numericArray.add("千");
		numericArray.add("万");
		numericArray.add("亿");
		numericArray.add("壹");
		numericArray.add("贰");
		numericArray.add("叁");
		numericArray.add("肆");
		numericArray.add("伍");
		numericArray.add("陆");
		numericArray.add("柒");
		numericArray.add("捌");
		numericArray.add("玖");
		numericArray.add("拾");
		numericArray.add("佰");
		numericArray.add("仟");
	}
	
	private final static String general_numeric = "[0-9零一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟]";
	/**
	 * Differs from general_numeric only by lacking 万.
	 */
	private final static String rc_numeric = "[0-9零一二三四五六七八九十百千亿壹贰叁肆伍陆柒捌玖拾佰仟]";
	public static boolean isContainNumeric(String inputStr, int inputType) {
		// Whatever StringUtils.isEmpty treats as empty returns false before any pattern is
		// compiled.
		if (StringUtils.isEmpty(inputStr)) {
			return false;
		}
		Pattern pNumeric = null;
		// 64: remote control input, where "万" is not treated as a numeral
		if (inputType == 64) {
			pNumeric = Pattern.compile(rc_numeric);
		} else {
			pNumeric = Pattern.compile(general_numeric);
		}
		
		// find() succeeds on the first matching character anywhere, so any string containing 三 is
		// true; under type 64 a string whose only numeral is 万 is false, while the general class
		// makes it true.
		Matcher mNumeric = pNumeric.matcher(inputStr);
		if (mNumeric.find()) {
			return true;
		}
		
		return false;
	}
}
