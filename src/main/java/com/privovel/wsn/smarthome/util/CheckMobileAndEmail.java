/*
 * Accepts trimmed input of 1, then a digit 3–9, then nine digits; null gives false.
 */
package com.privovel.wsn.smarthome.util;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class CheckMobileAndEmail {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为11位大陆手机号
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}
}
