/*
 * Holds the numeric alarm codes that AlarmCodeEnum binds to notification texts; device alarms run
 * 102 to 110 in sequence and camera alarms use 300 and 301.
 */
package com.privovel.wsn.smarthome.app;

public interface IAlarmCode {
    /**
     * Implementing this interface lets AlarmCodeEnum use these names unqualified.
     */
    public static final int CODE_ALARM_GAS = 102;//【设备】毒气报警【请查看】
    public static final int CODE_ALARM_SMOKE = 103;//【设备】烟雾报警【请查看】
    public static final int CODE_ALARM_BATTERY_POWER= 104;//【设备】电量不足报警【请查看】
    public static final int CODE_ALARM_FINGERPRINT_LOCK = 105;//【设备】指纹密码锁报警【请查看】
    public static final int CODE_ALARM_INFRARED = 106;//【设备】红外报警【请查看】
    public static final int CODE_ALARM_MAGNETIC = 107;//【设备】门磁/窗磁报警【请查看】
    public static final int CODE_DOOR_OPEN = 108;//【设备】门锁异常开启【请查看】
    public static final int CODE_ALARM_SOS = 109;//【设备】SOS紧急触发【请查看】
    public static final int CODE_ALARM_WIND_OR_RAIN_REPORT = 110;//【设备】检测到风或雨自动关窗【请查看】
    public static final int CODE_ALARM_CAMERA = 300;//【设备】摄像头报警通知
    public static final int CODE_ALARM_CAMERA_EZ = 301;//摄像头报警通知

}
