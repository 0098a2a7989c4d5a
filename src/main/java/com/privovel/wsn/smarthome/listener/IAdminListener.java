/*
 * Single-method callback that passes a BaseAcctAdmin result from account management.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseAcctAdmin;

/**
 * 账号管理结果（adminCode）
 */
public interface IAdminListener {
    void handleAdmin(BaseAcctAdmin admin);
}
