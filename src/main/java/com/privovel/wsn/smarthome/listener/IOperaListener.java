/*
 * Single-method callback that passes a BaseRCEdit result once a remote edit is answered.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseRCEdit;

/**
 * 遥控器编辑结果（editRC）
 */
public interface IOperaListener {
    void handleBaseRCEdit(BaseRCEdit data);
}
