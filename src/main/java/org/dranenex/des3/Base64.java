/*
 * Turns bytes into padded Base64 text and back. encode packs each three bytes into a 24-bit number
 * and writes four 6-bit letters. decode feeds 6-bit values into a bit buffer and writes a byte
 * whenever eight bits are ready, using the INDEX table built in the static block to map ASCII
 * characters to letter values.
 */
package org.dranenex.des3;

import java.io.ByteArrayOutputStream;

/**
 * 标准 Base64 编解码（RFC 4648 字母表，带 '=' 补位，编码结果不换行），供 Des3 使用。
 */
public class Base64
{

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * Characters outside the alphabet keep -1, which decode rejects as invalid.
     */
    private static final int[] INDEX = new int[128];

    static
    {
        for (int i = 0; i < INDEX.length; i++)
        {
            INDEX[i] = -1;
        }
        for (int i = 0; i < ALPHABET.length; i++)
        {
            INDEX[ALPHABET[i]] = i;
        }
    }

    /**
     * 每 3 个字节编为 4 个字符，不足时用 '=' 补齐
     */
    public static String encode(byte[] data)
    {
        // This capacity is the exact output length, four characters for each started group of
        // three bytes; 4 bytes give (4+2)/3*4 = 8.
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        int i = 0;
        while (i + 2 < data.length)
        {
            int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
            sb.append(ALPHABET[(n >> 18) & 63]).append(ALPHABET[(n >> 12) & 63])
                    .append(ALPHABET[(n >> 6) & 63]).append(ALPHABET[n & 63]);
            i += 3;
        }
        int rest = data.length - i;
        // One leftover byte gives two letters plus "=="; a single 0x4D gives n = 0x4D0000, then
        // letters 19 ('T') and 16 ('Q'), so the output is "TQ==".
        if (rest == 1)
        {
            int n = (data[i] & 0xff) << 16;
            sb.append(ALPHABET[(n >> 18) & 63]).append(ALPHABET[(n >> 12) & 63]).append("==");
        }
        else if (rest == 2)
        {
            int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);
            sb.append(ALPHABET[(n >> 18) & 63]).append(ALPHABET[(n >> 12) & 63])
                    .append(ALPHABET[(n >> 6) & 63]).append('=');
        }
        return sb.toString();
    }

    /**
     * 解码时跳过空白和换行，遇到 '=' 结束；含非法字符时抛出 IllegalArgumentException
     */
    public static byte[] decode(String s)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(s.length() * 3 / 4);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '=')
            {
                break;
            }
            if (c == ' ' || c == '\r' || c == '\n' || c == '\t')
            {
                continue;
            }
            int v = c < 128 ? INDEX[c] : -1;
            if (v < 0)
            {
                throw new IllegalArgumentException("非法的 Base64 字符: " + c);
            }
            buffer = (buffer << 6) | v;
            bits += 6;
            if (bits >= 8)
            {
                bits -= 8;
                // At most 13 bits are pending here, so the high bits lost as buffer shifts past 32
                // bits are never read; the mask keeps exactly one byte.
                out.write((buffer >> bits) & 0xff);
            }
        }
        return out.toByteArray();
    }
}
