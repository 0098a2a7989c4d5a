// Stand-in for the lock vendor's JwlJni H.264 decoder: no native library here; nothing is opened or decoded.
package com.jwlkj.idc.jni;

public class JwlJni {

	/** 打开解码器失败 */
	public static int openH264(int width, int height) {
		return -1;
	}

	/** 没有解码器：不产出任何画面，返回空数组。 */
	public static byte[] decodeVideo(byte[] data, int length) {
		return new byte[0];
	}
}
