/*
 * Holds four HVAC menu label strings as public static fields. They are not final, so any code can
 * reassign them at runtime.
 */
package com.privovel.wsn.smarthome.bean;

public class HVACMenu {
    public static String HVAC_GATEWAY_DEVICE_STATUS_QUERY = "设备状态查询";
    public static String HVAC_GATEWAY_DEVICE_QUERY = "设备搜索";

    public static String CURRENT_HVAC_DEVICE_QUERY = "当前状态查询";
    public static String CURRENT_HVAC_DEVICE_RENAME = "当前设备重命名";
}
