/*
 * Base for handlers that hold their target only weakly, so queued messages do not keep it alive;
 * _activity.get() may return null.
 */
package com.privovel.app.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 将Activity并持有，防止内存泄露
 */
public abstract class BaseHandler extends Handler {
    public final WeakReference<Object> _activity;

    public BaseHandler(Object activity) {
        _activity = new WeakReference<Object>(activity);
    }

    @Override
    public abstract void handleMessage(Message message);
}
