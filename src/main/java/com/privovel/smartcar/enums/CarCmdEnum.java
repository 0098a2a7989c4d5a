/*
 * Enumerates the car-guard IM message commands, pairing each command-type string with a readable
 * Chinese description. The constant is chosen by its cmdType string, and the description is only
 * informational text. Callers read both through the getters.
 */
package com.privovel.smartcar.enums;

/**
 * 车卫士IM消息命令-枚舉
 */
public enum CarCmdEnum {
	CAR_LOGIN("car_login", "车卫士登录"),
    CAR_DEVICE_SWITCHES_SWITCH("car_device_switches_switch", "车卫士电门设置"),
    CAR_DEVICE_ENABLE_SHAKE_ALARM("car_device_enable_shake_alarm", "车卫士使能震动报警设置"),
    CAR_DEVICE_ENABLE_FENCE_ALARM("car_device_enable_fence_alarm", "车卫士使能围栏报警设置"),
    CAR_DEVICE_ENABLE_BATTERY_DEMOLISHED_ALARM("car_device_enable_battery_demolished_alarm", "车卫士电池被拆报警设置"),

	  CAR_ALARM_DISTANCE_SET("alarm_distance_set", "车卫士报警距离设置"),
    CAR_DEVICE_RESTART("car_device_restart", "车卫士设备重启"),
    CAR_DEVICE_RESET("car_device_rest", "车卫士设备恢复出厂设置"),
    CAR_CHECK_FIRMWARE_UPDATE("check_firmware_update", "车卫士固件更新检测"),
    CAR_DEVICE_STATUS_INFO_READ("car_device_status_info_read", "车卫士设备状态信息读取"),
    CAR_DEVICE_DELETE("car_device_delete", "车卫士删除"),
    CAR_UPLOAD_POSITION("car_upload_position", "车卫士位置上传"),
    CAR_LOG_READ("car_log_read", "查看日志"),
	  CAR_ALARM_INFO("car_alarm_info", "车卫士警报信息");



    /**
     * These fields are not final and have public setters. Each enum constant exists once per
     * process, so calling a setter changes that constant for every user in the process.
     */
    private String cmdType;
    private String description;

    /**
     * Enum constructors run once per constant, when the class is initialised.
     */
    CarCmdEnum(String cmdType, String description) {
        this.cmdType = cmdType;
        this.description = description;
    }

    public String getCmdType() {
        return cmdType;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
