/*
 * Single-method callback that passes a BaseDeviceAuthorizeAdmin result from a device authorization
 * change.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseDeviceAuthorizeAdmin;

/**
 * 设备授权管理结果（deviceAuthorizeCode）
 */
public interface IDeviceAuthorizeAdminListener {
    void handleDeviceAuthorizeAdmin(BaseDeviceAuthorizeAdmin admin);
}
