/*
 * Binds each numeric alarm code from IAlarmCode to a Chinese notification text and a type key
 * string, read back through the getters.
 */
package com.privovel.wsn.smarthome.app;

public enum  AlarmCodeEnum implements IAlarmCode{
    ALARM_GAS(CODE_ALARM_GAS,"【设备】毒气报警【请查看】" ,"alarm_gas"),
    ALARM_SMOKE(CODE_ALARM_SMOKE,"【设备】烟雾报警【请查看】","alarm_smoke"),
    ALARM_BATTERY_POWER(CODE_ALARM_BATTERY_POWER,"【设备】电量不足报警【请查看】","alarm_battery_power"),
    //Fingerprint
    ALARM_FINGERPRINT_LOCK(CODE_ALARM_FINGERPRINT_LOCK,"【设备】指纹密码锁报警【请查看】","alarm_fingerprint_lock"),
    //IR
    ALARM_INFRARED(CODE_ALARM_INFRARED,"【设备】红外报警【请查看】","alarm_infrared"),
    //MagneticSensor
    ALARM_MAGNETIC(CODE_ALARM_MAGNETIC,"【设备】门磁/窗磁报警【请查看】","alarm_magnetic"),
    ALARM_DOOR_OPEN(CODE_DOOR_OPEN,"【设备】门锁异常开启【请查看】","alarm_door_open"),
    ALARM_SOS(CODE_ALARM_SOS,"【设备】SOS紧急触发【请查看】","alarm_sos"),
    ALARM_WIND_OR_RAIN_REPORT(CODE_ALARM_WIND_OR_RAIN_REPORT,"【设备】检测到风或雨自动关窗【请查看】","alarm_sos"),
    //Camera
    ALARM_CAMERA(CODE_ALARM_CAMERA,"【设备】摄像头报警通知","alarm_baojing"),
    ALARM_CAMERA_EZ(CODE_ALARM_CAMERA_EZ,"摄像头报警通知","alarm_baojing");


    private int code_;
    private String note_;
    private String type_;
    private AlarmCodeEnum(int code,String note,String type){
        code_ = code;
        note_ = note;
        type_ = type;
    }
    public String getNote() {
        return note_;
    }

    /**
     * Enum constants are single shared instances, so this setter, like setCode and setType,
     * changes the value for every user of the constant in the process.
     */
    public void setNote(String note) {
        this.note_ = note;
    }

    public int getCode() {
        return code_;
    }
    public void setCode(int code) {
        this.code_ = code;
    }

    public String getType() {
        return type_;
    }

    public void setType(String type) {
        type_ = type;
    }

}
