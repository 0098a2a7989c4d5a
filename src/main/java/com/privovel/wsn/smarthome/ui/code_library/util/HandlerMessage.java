package com.privovel.wsn.smarthome.ui.code_library.util;

import android.os.Handler;
import android.os.Message;

/**
 * 向Handler发送消息的工具类，网络回调线程通过它把结果交给界面线程处理。
 */
public class HandlerMessage {

    /**
     * 发送带对象的消息
     *
     * @param handler 接收消息的Handler
     * @param object  消息的obj
     * @param what    消息的what
     */
    public static void handlerObject(Handler handler, Object object, int what) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what, object);
        handler.sendMessage(message);
    }

    /**
     * 发送空消息
     *
     * @param handler 接收消息的Handler
     * @param what    消息的what
     */
    public static void handlerEmpty(Handler handler, int what) {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(what);
    }
}
