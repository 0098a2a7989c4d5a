/*
 * Single-method callback that passes a BaseLogCameraCommand holding camera record results.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseLogCameraCommand;

/**
 * 摄像头记录结果（logCameraDevice）
 */
public interface ILogCameraListener {
    void handleLogCamera(BaseLogCameraCommand command);
}
