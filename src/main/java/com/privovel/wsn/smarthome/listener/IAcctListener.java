/*
 * Single-method callback that passes a BaseAppLogin result to the receiver after a login.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.BaseAppLogin;

/**
 * 家居登录结果（acctCode）
 */
public interface IAcctListener {
    void acctLogin(BaseAppLogin data);
}
