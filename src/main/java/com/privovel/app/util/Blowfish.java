/*
 * Encrypts and decrypts strings with Blowfish in CBC mode with PKCS5 padding, using a key taken
 * from the password's UTF-8 bytes and cut to 56 bytes. encryptString adds a fresh random 8-byte IV
 * in front of the ciphertext and hex-encodes the result. decryptString splits that layout back
 * apart and returns null on any failure, while encryptString wraps failures in RuntimeException.
 */
package com.privovel.app.util;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish 加解密(CBC)，密文为十六进制字符串：8字节随机IV + 密文
 */
public class Blowfish {

	private final SecretKeySpec key;

	public Blowfish(String password) {
		byte[] k;
		try {
			k = password.getBytes("UTF-8");
		} catch (Exception e) {
			// Falls back to the platform default charset if UTF-8 encoding throws.
			k = password.getBytes();
		}
		// Blowfish 密钥最长56字节
		if (k.length > 56)
			k = Arrays.copyOf(k, 56);
		key = new SecretKeySpec(k, "Blowfish");
	}

	/**
	 * 加密字符串
	 */
	public String encryptString(String plainText) {
		try {
			byte[] iv = new byte[8];
			// A new IV each call means the same plaintext gives a different hex string every time.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(plainText.getBytes("UTF-8"));
			byte[] all = new byte[iv.length + enc.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(enc, 0, all, iv.length, enc.length);
			return toHex(all);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 解密字符串，密文不正确时返回null
	 */
	public String decryptString(String cipherText) {
		try {
			byte[] all = fromHex(cipherText);
			// At least 16 bytes are needed, an 8-byte IV plus one 8-byte cipher block.
			if (all.length < 16)
				return null;
			Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 8));
			return new String(cipher.doFinal(all, 8, all.length - 8), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Two lowercase hex digits per byte, high nibble first.
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String s) {
		// An odd-length string drops its last character; a non-hex character throws, and
		// decryptString turns that into null.
		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(s.charAt(i * 2), 16);
			int lo = Character.digit(s.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0)
				throw new IllegalArgumentException(s);
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
