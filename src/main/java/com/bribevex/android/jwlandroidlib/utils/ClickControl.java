/*
 * Rate-limits taps or callbacks with one process-wide timestamp, so all callers share a single
 * one-second window.
 */
package com.bribevex.android.jwlandroidlib.utils;

/**
 * 防重复点击/重复回调
 */
public class ClickControl {

    /** 两次之间少于这个间隔(毫秒)算快速点击 */
    private static final int MIN_DELAY_TIME = 1000;

    private static long lastClickTime;

    /**
     * 距上一次调用不到1秒时返回true。每次调用都记下当前时间。
     */
    public static synchronized boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < MIN_DELAY_TIME) {
            flag = true;
        }
        // The timestamp is updated even on a rejected call, so taps repeated every 500 ms keep
        // being rejected.
        lastClickTime = currentClickTime;
        return flag;
    }
}
