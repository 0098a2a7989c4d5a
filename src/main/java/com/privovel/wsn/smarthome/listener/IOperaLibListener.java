/*
 * Callback that MessageHelper.doBaseRCLibEditHandle invokes with each BaseRCLibEdit, passing null
 * through unchanged.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseRCLibEdit;

/**
 * 遥控库编辑通知
 */
public interface IOperaLibListener {
    void handleBaseLibRCEdit(BaseRCLibEdit data);
}
