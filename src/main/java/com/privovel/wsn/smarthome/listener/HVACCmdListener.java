/*
 * Callback through which MessageHelper hands each non-null BaseHVACCommand to its registered
 * listeners.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseHVACCommand;

/**
 * hvac命令处理接口
 */
public interface HVACCmdListener {
    void HVACCmdReceived(BaseHVACCommand result);
}
