/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the digest as hex.
 */
package com.privovel.app.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为32位小写十六进制字符串
 */
public class MD5Util {

	public static String getMD5Str(String str) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			// String.valueOf turns null into the text "null", so a null argument hashes those four
			// characters instead of failing.
			messageDigest.update(String.valueOf(str).getBytes("UTF-8"));
			return toHex(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, so callers need no try block.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getMD5EncryptedString(String str) {
		return getMD5Str(str);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			String h = Integer.toHexString(0xFF & b);
			// Pads single-digit bytes: 0x05 gives "05", which keeps two characters per byte.
			if (h.length() == 1)
				sb.append('0');
			sb.append(h);
		}
		return sb.toString();
	}
}
