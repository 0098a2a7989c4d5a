/*
 * Single-method callback that passes a BaseHomeAdminPurview result about a home administrator's
 * permissions.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseHomeAdminPurview;

/**
 * 家居管理员权限结果（homeAdminPurviewCode）
 */
public interface IHomeAdminPurviewListener {
    void handleHomeAdminPurview(BaseHomeAdminPurview admin);
}
