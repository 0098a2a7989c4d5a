/*
 * Callback that MessageHelper.doOpCodeMessageReceived invokes with each non-null BaseOpResult it
 * receives.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseOpResult;

/**
 * 设备操作码结果
 */
public interface IOpCodeMessageListener {
    void opCodeMessageReceived(BaseOpResult result);
}
