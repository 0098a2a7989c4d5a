/*
 * Converts dp values to pixels using the display density, and reports the screen size in pixels or
 * dp.
 */
package com.privovel.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 尺寸换算、屏幕信息
 */
public class DensityUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Resources resources, int dpValue) {
		final float scale = resources.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕信息(像素)：[0]宽，[1]高
	 */
	public static int[] getDeviceInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 屏幕信息：[0]宽，[1]高，[2]密度；isPx 为 true 时宽高为像素，否则为dp
	 */
	public static float[] getDeviceInfo(Activity activity, boolean isPx) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (isPx)
			return new float[] { dm.widthPixels, dm.heightPixels, dm.density };
		// Dividing by density gives dp: a screen 1080 px wide at density 3 reports 360.
		return new float[] { dm.widthPixels / dm.density, dm.heightPixels / dm.density, dm.density };
	}
}
