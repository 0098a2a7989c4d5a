/*
 * Percent-encodes text as UTF-8 for URL parameters. URLEncoder writes a space as "+", and the raw
 * value is returned if encoding fails.
 */
package com.privovel.wsn.smarthome.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL参数编码（UTF-8）
 */
public class URLEncoderUtil {

	/**
	 * null返回空串
	 */
	public static String urlEncoder(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}
}
