/*
 * Shows short toasts from any thread through one shared Toast field. Calls made off the main
 * thread are posted to a main-looper handler created on first need, so show, which cancels the
 * previous toast before making the new one, runs only on the main thread.
 */
package com.norvivex.jwl.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示。只保留一个 Toast，新提示替换还在显示的旧提示；不在主线程调用时转到主线程显示。
 */
public class MyToast {

    private static Toast toast;
    private static Handler handler;

    public static void setToast(final Context context, final String msg) {
        // A null context or empty text is dropped without showing anything.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, msg);
        } else {
            // The lock ensures concurrent background callers create only one handler.
            synchronized (MyToast.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg);
                }
            });
        }
    }

    private static void show(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
