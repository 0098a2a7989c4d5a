/*
 * Turns byte arrays into the compact upper-case hex text used for code-library data.
 */
package com.privovel.wsn.smarthome.ui.code_library.util;

/**
 * 码库数据的字符串工具
 */
public class StringUtil {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转成十六进制字符串，每个字节两位大写字母/数字，不加分隔符，如{0x1A,(byte)0xF0}得到"1AF0"。
     * A null array gives null.
     */
    public static String byteToHeString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift removes sign extension: (byte)0xF0 is -16, -16 >> 4 is -1,
            // and -1 & 0x0F is 15, giving 'F'.
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]);
            sb.append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
