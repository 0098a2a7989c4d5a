// Stand-in for the Ezviz open SDK's Utils: error tip text and pixel/dip conversion.
package com.videogo.util;

import android.content.Context;

public class Utils {

	/**
	 * 提示文字加错误码，例如 "播放失败(400034)"。
	 */
	public static String getErrorTip(Context context, int resId, int errorCode) {
		return context.getString(resId) + "(" + errorCode + ")";
	}

	public static int px2dip(Context context, float px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}
}
