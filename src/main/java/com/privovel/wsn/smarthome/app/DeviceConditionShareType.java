/*
 * Maps an environment-sharing type number to its enum constant, with 0x01 meaning wind and rain
 * sensing.
 */
package com.privovel.wsn.smarthome.app;

//环境共享类型
public enum DeviceConditionShareType {
    UNKNOWN(0, "未知环境类型"),
    WIND_RAIN_SENSE(0x01, "风雨感环境类型"),
    ;

    private int conditionType;
    private String description;

    private DeviceConditionShareType(int type, String desc) {
        conditionType = type;
        description = desc;

    }

    public int getConditionType() {
        return conditionType;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Linear scan over values; a number with no constant, such as 2, yields UNKNOWN, as does 0
     * itself.
     */
    public static DeviceConditionShareType getConditionShareType(int type) {
        for (DeviceConditionShareType et : DeviceConditionShareType.values()) {
            if (type == et.getConditionType()) {
                return et;
            }
        }
        return DeviceConditionShareType.UNKNOWN;
    }

}
