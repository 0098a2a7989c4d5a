/*
 * Collects request parameters in a HashMap through chainable calls. A value can optionally be
 * encrypted with Des3 under a given key before it is stored.
 */
package com.privovel.http.utils;

import java.util.HashMap;

import org.dranenex.des3.Des3;

public class HttpUtilParamTool {
	final HashMap<String, Object> params = new HashMap<String, Object>();

	public static HttpUtilParamTool create() {
		return new HttpUtilParamTool();
	}

	public HttpUtilParamTool add(String key, Object value, String describeKey) {// 带加密功能的添加项目
		if (describeKey == null) {
			params.put(key, value);
		} else {
			try {
				// The value is turned into a string first, so null is encrypted as 'null'. If
				// encoding throws, the key is left out of the map.
				params.put(key, Des3.encode("" + value, describeKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	public HttpUtilParamTool add(String key, Object value) {// 添加项目
		params.put(key, value);
		return this;
	}

	/**
	 * Returns the backing map itself, so later add or put calls show up in it.
	 */
	public HashMap<String, Object> getParams() {
		return params;
	}

	public HttpUtilParamTool put(String key, String value) {
		params.put(key, value);
		return this;
	}
}
