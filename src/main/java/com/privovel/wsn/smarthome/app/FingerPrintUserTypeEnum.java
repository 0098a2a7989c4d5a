/*
 * Maps lock user type ids to enum constants; each admin id is the matching ordinary id with bit
 * 0x80 set, for example 0x84 is 0x04 plus 0x80.
 */
package com.privovel.wsn.smarthome.app;

/**
 * 指纹密码锁用户类型
 */
public enum FingerPrintUserTypeEnum {
    FINGER_PRINT(0x01, "普通指纹"),
    PWD(0x02, "普通密码"),
    IC(0x04, "普通IC卡"),
    RC(0x08, "普通遥控器"),
    ADMIN_FINGER_PRINT(0x81, "管理员指纹"),
    ADMIN_PWD(0x82, "管理员密码"),
    ADMIN_IC(0x84, "管理员IC卡"),
    ADMIN_RC(0x88, "管理员遥控器");

    private int userType;
    private String description;

    private FingerPrintUserTypeEnum(int type, String desc) {
        userType = type;
        description = desc;
    }

    /**
     * Returns null rather than a default for an id with no constant, such as 0x03, so callers must
     * check.
     */
    public static FingerPrintUserTypeEnum forUserTypeId(int id) {
        for (FingerPrintUserTypeEnum fpute : FingerPrintUserTypeEnum.values()) {
            if (id == fpute.getUserType()) {
                return fpute;
            }
        }
        return null;
    }


    public int getUserType() {
        return userType;
    }

    /**
     * Lookup reads this field, so changing it alters what forUserTypeId matches.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
