/*
 * Passes the device id as a String together with its StateObj for each state command.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.wsn.smarthome.obj.StateObj;

/**
 * 设备状态命令（cmdCode），privaKey为设备ID
 */
public interface ICmdListener {
    void cmdReceived(String privaKey, StateObj so);
}
