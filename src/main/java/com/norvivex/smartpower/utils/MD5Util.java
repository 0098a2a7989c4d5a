/*
 * Computes the MD5 digest of a UTF-8 string as lowercase hex, either all 32 characters or the 16
 * in the middle.
 */
package com.norvivex.smartpower.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（十六进制小写）
 */
public class MD5Util {

    /**
     * @param str 原文（UTF-8）
     * @param len 16 取32位摘要的中间16位（第9~24位），其他值返回完整的32位
     */
    public static String md5DigAsHex(String str, int len) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xFF maps a signed byte to 0..255, e.g. -1 gives "ff"; a value such
                // as 10 gives "a", which gets a leading '0' below so every byte takes two
                // characters.
                String h = Integer.toHexString(0xFF & b);
                if (h.length() == 1) {
                    sb.append('0');
                }
                sb.append(h);
            }
            String hex = sb.toString();
            if (len == 16) {
                // Characters 8 to 23, i.e. digest bytes 4 to 11.
                return hex.substring(8, 24);
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are wrapped; every Java platform must provide MD5 and UTF-8,
            // so these paths are not expected.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
