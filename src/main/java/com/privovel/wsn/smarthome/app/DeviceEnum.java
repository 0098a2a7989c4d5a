/*
 * Maps numeric device type ids to enum constants carrying a Chinese display name. forTypeId
 * searches linearly and falls back to DEFAULT_DEVICE, so an unknown id never produces null.
 */
package com.privovel.wsn.smarthome.app;

public enum DeviceEnum {
    TOUCH_SWITCH(1,"照明开关"),
    INTERLOCKING_SWITCH(2,"智能面板"),
    SINGLE_FIRE_TOUCH_SWITCH(4,"照明单火开关"),
    SENSOR(5,"传感器"),
    SMART_PLUG(16,"智能插座"),
    SMART_PLUG_86(17,"86智能插座"),
    SMART_PLUG_SWITCH_118(18,"118智能插座开关"),
    IR_MOTION_SENSOR(32,"红外报警"),
    SMOKE_ALARM(48,"烟雾报警"),
    GAS_ALARM(49,"燃气报警"),
    MAGNETIC_ALARM(53,"门磁/窗磁报警"),
    IR_CONVERTER(64,"万能遥控器"),
    IR_CONVERTER_CodeLibrary(65,"万能遥控器(码库版)"),
    SECURITY_LOCK(73,"蓝牙锁"),
    FINGERPRINT_LOCK(74,"指纹密码锁"),
    /**
     * Several ids share a display name, for example 74 and 75, so getName cannot be used to
     * recover the id.
     */
    FINGERPRINT_LOCK_TWO(75,"指纹密码锁"),
    FINGERPRINT_LOCK_AUTO(76,"指纹密码锁（自动锁）"),
    DOOR_LOCK_ONE(80,"单元门锁"),
    SHUTTER_DOOR(81,"无线控制器"),
    TELESCOPIC_DOOR(82,"三态控制器"),
    DOOR_LOCK_TWO(83,"双态控制器"),
    GLASS_DOOR_CONTROLLER(84,"四态玻璃门控制器"),
    CELL_DOOR_CONTROLLER(85,"单态门控制器"),
    WIRELESS_CONTROLLER_TELESCOPIC_DOOR(86,"无线控制器-卷闸门"),
    LIFT_CONTROLLER(87,"升降系统控制器"),
    PUSH_WINDOW_OEM(89,"推窗器"),
    PUSH_WINDOW(96,"门窗智能控制器"),//推窗器
    CURTAIN_RC(97,"门窗智能遥控器"),
    WIND_AND_RAIN_PUSH_WINDOW(98,"门窗智能控制器"),
    AIR_CONTROL_PANEL(99,"冷暖温控器"),
    HVAC_GATEWAY(100,"暖通设备网关"),
    SMART_CURTAIN(112,"窗帘控制器"),
    CURTAIN_MOTOR_OEM(114,"窗帘电机"),
    REPEATER(128,"中继器"),
    /**
     * The ids from 0xFFFA to 0xFFFF sit at the top of the 16-bit range, apart from the small ids
     * above.
     */
    NORVIVEX_ELECTRIC_BOX(0xFFFA, "配电箱"),//配电箱
    JHZ_ROBOT(0xFFFB,"机器人设备"),//机器人
    VISUAL_SMART_LOCK(0xFFFC, "小吧可视智能锁"),//可视智能锁
    MUSIC_DEVICE(0xFFFD,"音乐设备"),//音乐设备
    ROBOT_DEVICE(0xFFFE,"机器人设备"),//机器人
    VOICE_DEVICE(0xFFFF,"语音设备"),//语音设备
    DEFAULT_DEVICE(0,"默认设备类型"),//默认
    ;


    private int typeId_;
    private String name_;
    private DeviceEnum(int typeId,String name){
        typeId_ = typeId;
        name_ = name;
    }
    /**
     * Every id in the list is distinct, so the first match is the only one; an id such as 3
     * returns DEFAULT_DEVICE, the same constant id 0 maps to.
     */
    public static DeviceEnum forTypeId(int typeId){
        for(DeviceEnum e:DeviceEnum.values()){
            if(typeId == e.getTypeId()){
                return e;
            }
        }
        return DEFAULT_DEVICE;
    }

    public String getName(){
        return name_;
    }

    public int getTypeId(){
        return typeId_;
    }

}
