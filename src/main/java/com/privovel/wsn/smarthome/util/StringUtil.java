/*
 * Converts between device state bytes and their hex text, and packs ints into fixed-width
 * big-endian byte arrays. string2byte and byteArray2String undo each other for even-length hex,
 * but the output is upper case, so "0a" comes back as "0A".
 */
package com.privovel.wsn.smarthome.util;

/**
 * 字节与十六进制字符串转换工具。设备状态值（opValue）以大写十六进制字符串表示，每个字节两位，例如 {0x01,0x1B} 为 "011B"
 */
public class StringUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 十六进制字符串转字节数组，字节间的空白忽略（"01 A1B2" 即 {0x01,0xA1,0xB2}），奇数长度时前面补0，null或空串返回空数组
	 */
	public static byte[] string2byte(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		String value = hex.replaceAll("\\s", "");
		// Padding on the left keeps the value: "1B2" becomes "01B2", that is {0x01,0xB2}.
		if (value.length() % 2 != 0) {
			value = "0" + value;
		}
		byte[] bytes = new byte[value.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// parseInt throws NumberFormatException on a pair that isn't hex, such as "G1". The
			// cast keeps the low 8 bits, so "FF" (255) is stored as -1.
			bytes[i] = (byte) Integer.parseInt(value.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * 字节数组转十六进制字符串，null返回空串
	 */
	public static String byteArray2String(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 单个字节转两位十六进制字符串
	 */
	public static String byte2String(byte b) {
		return new String(new char[] { HEX[(b >> 4) & 0x0F], HEX[b & 0x0F] });
	}

	/**
	 * 字节按无符号数转int，例如 (byte)0xFF 为 255
	 */
	public static int byte2int(byte b) {
		return b & 0xFF;
	}

	/**
	 * 十六进制字符串转int，例如 "1B" 为 27
	 */
	public static int byteString2Int(String hex) {
		// Throws on null, empty or non-hex input, and on values above 7FFFFFFF, which don't fit an
		// int.
		return Integer.parseInt(hex.trim(), 16);
	}

	/**
	 * int转指定长度的字节数组，高位在前，例如 (0x1234,2) 为 {0x12,0x34}
	 */
	public static byte[] int2Byte(int value, int len) {
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++) {
			// Counting from the right, byte i takes bits 8i to 8i+7. A len below 4 drops the high
			// bytes, so (0x1234,1) gives {0x34}.
			bytes[len - 1 - i] = (byte) ((value >> (8 * i)) & 0xFF);
		}
		return bytes;
	}

	/**
	 * 合并两个字节数组，a在前b在后
	 */
	public static byte[] arrayMerge(byte[] a, byte[] b) {
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	/**
	 * 返回倒序的新字节数组
	 */
	public static byte[] reverseByte(byte[] bytes) {
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			result[i] = bytes[bytes.length - 1 - i];
		}
		return result;
	}
}
