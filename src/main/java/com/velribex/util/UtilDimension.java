package com.velribex.util;

import android.content.Context;

/**
 * 尺寸换算工具类
 */
public class UtilDimension {

	/**
	 * dp 转 px，按屏幕密度四舍五入，例如密度 3.0 时 130dp 为 390px。
	 */
	public static int dip2px(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
