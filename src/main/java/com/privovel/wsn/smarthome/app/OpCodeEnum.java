/*
 * Catalogue of device attribute opcodes, each carrying a default payload, a payload length and a
 * Chinese label; forOpCode turns a numeric opcode back into its constant by scanning every value.
 */
package com.privovel.wsn.smarthome.app;

public enum OpCodeEnum {
    DEVICE_INFO(1, new byte[]{0x00}, 13, "设备网络拓扑信息"),
    DEVICE_NAME(2, new byte[]{0x00}, 0, "设备名称"),
    MANUFACTURER_NAME(3, new byte[]{0x00}, 0, "厂家名称"),
    DEVICE_TYPE(4, new byte[]{0x00}, 0, "型号"),
    DEVICE_VERSION(5, new byte[]{0x00}, 0, "硬件版本"),
    FIRMWARE_VERSION(6, new byte[]{0x00}, 0, "软件版本"),
    ZIGBEE_VERSION(7, new byte[]{0x00}, 0, "Zigbee协议版本"),
    NET_ENABLE(0x10, new byte[]{0x01}, 1, "入网使能"),
    RESET(0x11, new byte[]{0x00}, 1, "设备复位出厂"),
    ON_OFF(0x20, new byte[]{0x00}, 1, "开/关"),
    ON_OFF_STOP(0x21, new byte[]{0x00}, 1, "开/关/停"),
    RC_RF(0x22, new byte[]{0x00}, 0, "卷闸门433"),
    DEVICE_FAILURE(0x23, new byte[]{0x00}, 1, "故障"),
    RGB_LED(0x24, new byte[]{0x00, 0x00, 0x00, 0x00, 0x00}, 5, "RGB调光调色灯(ORGBW)"),
    ALARM(0x30, new byte[]{0x00}, 1, "报警状态"),
    POWER_DUE(0x35, new byte[]{0x00}, 1, "电池电量百分比"),
    TEMPERATURE(0x36, new byte[]{0x00}, 1, "温度"),
    HUMIDITY(0x37, new byte[]{0x00}, 1, "湿度百分比"),
    INFRARED(0x40, new byte[]{0x00}, 0, "红外伴侣控制命令和数据");

    private int opCode_;

    private String description_;
    private byte[] deftValue_;

    /**
     * Payload length: 0 for the name and version entries and for RC_RF and INFRARED, while RGB_LED
     * uses 5, matching its five default bytes.
     */
    private int len_;

    OpCodeEnum(int opCode, byte[] value, int len, String description) {
        opCode_ = opCode;
        this.description_ = description;
        this.deftValue_ = value;
        this.len_ = len;
    }

    /**
     * Linear scan over values(); an opcode no constant carries, such as 8, yields null, so callers
     * must null-check, while 0x24 yields RGB_LED.
     */
    public static OpCodeEnum forOpCode(int opCode) {
        for (OpCodeEnum opCodeType_ : OpCodeEnum.values()) {
            if (opCode == opCodeType_.getOpCode())
                return opCodeType_;
        }
        return null;
    }


    public int getOpCode() {
        return opCode_;
    }

    public int getLen() {
        return len_;
    }

    public String getDescription() {
        return description_;
    }


    /**
     * Returns the array held by the constant, shared by every caller, so writing into it changes
     * the default seen everywhere.
     */
    public byte[] getDeftValue() {
        return deftValue_;
    }
}
