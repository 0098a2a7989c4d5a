// Stand-in for the iFlytek speech SDK's SpeechUtility: there is no speech service here; it only keeps the parameters it was given.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	/** 不加载语音引擎（本构建没有），返回保存了参数的实例。 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
