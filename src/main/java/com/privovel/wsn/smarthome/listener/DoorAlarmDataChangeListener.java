/*
 * Callback with no arguments, so a receiver must reload the arming data itself once it is told
 * that the data changed.
 */
package com.privovel.wsn.smarthome.listener;

/**
 * 门磁布防时间数据改变
 */
public interface DoorAlarmDataChangeListener {
    void changed();
}
