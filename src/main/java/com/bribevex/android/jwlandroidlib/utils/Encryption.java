/*
 * Offers byte slicing, two integer decoders with opposite byte order, and whole-packet AES
 * encryption keyed by the shared UdpConfig key.
 */
package com.bribevex.android.jwlandroidlib.utils;

import com.bribevex.android.jwlandroidlib.use.UdpConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字节工具和整包加密
 */
public class Encryption {

    /**
     * 从 src 的 start 处截取 length 个字节
     */
    public static byte[] getBytes(byte[] src, int start, int length) {
        byte[] bts = new byte[length];
        // System.arraycopy throws IndexOutOfBoundsException when start plus length runs past
        // src.length.
        System.arraycopy(src, start, bts, 0, length);
        return bts;
    }

    /**
     * 大端(高位在前)无符号整数，用于包头的单字节字段：{0x01} 得 1，{0xFF} 得 255
     */
    public static int byteArrayToInt(byte[] bts) {
        int value = 0;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF stops sign extension; with more than four bytes, the earliest
            // bytes are shifted out of the int.
            value = (value << 8) | (bts[i] & 0xFF);
        }
        return value;
    }

    /**
     * 小端(低位在前)整数，用于视频分包头里的4字节字段：{0x10,0x27,0,0} 得 10000
     */
    public static int byteArrayToInt2(byte[] bts) {
        int value = 0;
        for (int i = bts.length - 1; i >= 0; i--) {
            // The loop walks from the last byte down, so the last byte ends up as the most
            // significant.
            value = (value << 8) | (bts[i] & 0xFF);
        }
        return value;
    }

    /**
     * 用 UdpConfig.keyByte(32字节)做 AES-256 加密整包
     */
    public static byte[] encrypt(byte[] data) throws Exception {
        // Unlike ByteCipher, any failure here, such as a key length the provider rejects,
        // propagates to the caller unchanged.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(UdpConfig.keyByte, "AES"));
        return cipher.doFinal(data);
    }
}
