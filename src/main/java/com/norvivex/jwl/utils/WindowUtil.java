/*
 * Reports screen size in pixels from the display's real metrics, reads the system navigation bar
 * height resource, converts dp to pixels and sets a window's alpha. All methods are static and
 * keep no state, and getWidth and getHeight each build a fresh DisplayMetrics through
 * getRealMetrics.
 */
package com.norvivex.jwl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸和窗口亮度
 */
public class WindowUtil {

    /** 屏幕宽(像素) */
    public static int getWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /** 屏幕高(像素)，含导航栏 */
    public static int getHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /** 导航栏高(像素)，没有时为0 */
    public static int getNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no resource has that name, which is why the check is id > 0
        // before the size is read.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * 设置窗口透明度，弹窗出现时调暗(0.5)，关闭时恢复(1)
     */
    public static void light(Activity activity, float alpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Changing the returned attributes has no effect until setAttributes applies them.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 5 dp at density 1.5
        // gives 7.5 + 0.5 = 8.
        return (int) (dp * density + 0.5f);
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // getRealMetrics fills in the full display size without subtracting system bars.
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            // When there is no window manager, it falls back to a copy of the resources' metrics.
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }
}
