/*
 * Encrypts outgoing packet bodies and decrypts incoming ones with one AES transformation, building
 * a fresh Cipher on every call so the static methods share no state between threads. Encryption
 * turns security failures into an unchecked exception, while decryption turns them into a checked
 * IOException so that the caller can drop one bad packet and keep going.
 */
package com.bribevex.android.jwlandroidlib.utils;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 锁通讯包体的对称加解密：AES-128(ECB, PKCS5 填充)，密钥为16字节。
 * process 加密发往锁的包体，apply 解密锁发来的包体。
 */
public class ByteCipher {

    /**
     * Both directions share this string, so the sender and the receiver must use the same mode and
     * padding.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 加密。密文长度为明文长度向上取整到16的倍数(正好整除时再加16)。
     */
    public static byte[] process(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // For example, a 14-byte body comes out as 16 bytes, and a 16-byte body comes out as
            // 32.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // 16字节密钥下 AES 加密不会失败，失败说明密钥长度不对
            throw new IllegalArgumentException("ByteCipher key must be 16 bytes", e);
        }
    }

    /**
     * 解密。长度不是16的倍数或填充不对(密钥不符、包被截断)时抛 IOException，收包线程记下后接着收下一包。
     */
    public static byte[] apply(byte[] key, byte[] data) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException("无法解密的数据包", e);
        }
    }
}
