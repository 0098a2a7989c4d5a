/*
 * Callback contract through which a received work-time configuration result is handed to an
 * implementer.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseDeviceWorktime;

/**
 * 设备工作时间配置结果（worktimeCfgCode）
 */
public interface IWorkTimeListener {
    void workTimeReceived(BaseDeviceWorktime data);
}
