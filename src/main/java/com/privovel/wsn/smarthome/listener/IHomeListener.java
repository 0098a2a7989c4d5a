/*
 * Single-method callback that passes a HomeManage result from home management.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.HomeManage;

/**
 * 家庭管理结果（editHomeCode）
 */
public interface IHomeListener {
    void handleHomeManage(HomeManage homeManage);
}
