/*
 * Returns a random UUID as its 32 hex digits with the four dashes removed.
 */
package com.privovel.app.util;

import java.util.UUID;

public class UuidUtil {
	/**
	 * 32位不带"-"的UUID
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
