/*
 * String helpers: URL encoding that never throws, two mobile-number checks of different
 * strictness, and a fixed list of index letters.
 */
package com.norvivex.jwl.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /** 三大运营商号段的手机号 */
    private static final Pattern PHONE = Pattern.compile("^1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$");

    /** 手机号，包括虚拟运营商号段(170、171、162、165、167 等)：1开头的11位数字 */
    private static final Pattern VIRTUAL = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 按 charset 做 URL 编码，编码不支持时原样返回
     */
    public static String encode(String str, String charset) {
        // Null becomes an empty string, so callers can build query strings without checking for
        // null first.
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, charset);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("StringUtil", "不支持的编码 " + charset);
            return str;
        }
    }

    /** 是否为手机号 */
    public static boolean isPhone(String phone) {
        // PHONE requires a 1, one of its listed two-digit prefixes, and eight more digits, eleven
        // digits in total; matches() checks the whole string, so spaces or a country prefix make
        // it fail.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** 是否为手机号(含虚拟运营商号段)，锁平台账号用手机号 */
    public static boolean isVirtual(String account) {
        // VIRTUAL is looser: any eleven digits starting with 1 and then 3 to 9, so every number
        // PHONE accepts is accepted here as well.
        return account != null && VIRTUAL.matcher(account).matches();
    }

    /** 字母索引：A 到 Z，最后是 # */
    public static List<String> getLetter() {
        List<String> letters = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        // The list has 27 entries: the 26 letters, then #.
        letters.add("#");
        return letters;
    }
}
