package com.privovel.wsn.smarthome.interfaces;

import android.view.View;

/**
 * Single-method callback; the View argument is passed to the repeat action.
 */
public interface OnLongClickRepeatListener {
    /**
     * 重复点击事件
     *
     * @param v View
     */
    void onLongClickRepeatAction(View v);
}
