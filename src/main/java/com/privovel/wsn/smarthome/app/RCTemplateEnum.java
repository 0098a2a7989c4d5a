/*
 * Lists remote-control templates, each with a template id, a device type that groups them, and a
 * display name. Lookups go by id, by name or by device type, where two helpers return the same
 * filtered set as names or as constants, both in declaration order.
 */
package com.privovel.wsn.smarthome.app;

import java.util.ArrayList;
import java.util.List;

public enum RCTemplateEnum {
    RC_RF_THREE(0x01, 0x51, "卷帘门-4键"),
    RC_RF_FOUR(0x02, 0x51, "卷帘门-3键"),
    /**
     * Ids do not follow declaration order: this template is 0x09 and sits before 0x04, so lookups
     * use temp_id and not the ordinal.
     */
    RC_RF_CUSTOM(0x09, 0x51, "无线遥控器自定义模板"),
    RC_AIR_CONDITION(0x04, 0x40, "空调"),
    RC_LG(0x05, 0x40, "电视机遥控"),
    RC_FAN(0x06, 0x40, "风扇"),
    RC_STB(0x07, 0x40, "电视机顶盒"),
    RC_INFRARED_CUSTOM(0x08, 0x40, "万能遥控器自定义模板");

    private int temp_id;
    private int device_type;//设备类型,0x51是无线遥控器:433卷帘门遥控器，0x40是红外伴侣类遥控器，
    private String name;

    RCTemplateEnum(int temp_id, int deviceType, String name) {
        this.setTemp_id(temp_id);
        this.setDevice_type(deviceType);
        this.setName(name);
    }

    /**
     * Returns null for an id no constant carries, for example 0x03.
     */
    public static RCTemplateEnum getRCTemplateEnum(int templateId) {
        for (RCTemplateEnum rcTemplateEnum : RCTemplateEnum.values()) {
            if (templateId == rcTemplateEnum.getTemp_id())
                return rcTemplateEnum;
        }
        return null;
    }

    /**
     * Returns 0, which no constant uses as an id, when nothing matches; equals is called on the
     * argument, so a null name throws NullPointerException.
     */
    public static int forName(String name) {
        for (RCTemplateEnum rcTemplateEnum : RCTemplateEnum.values()) {
            if (name.equals(rcTemplateEnum.getName())) {
                return rcTemplateEnum.getTemp_id();
            }
        }
        return 0;
    }

    /**
     * Filters in declaration order: getTemplateString(0x51) gives the three 0x51 names in the
     * order listed, and an unknown type gives an empty array.
     */
    public static String[] getTemplateString(int deviceType) {
        List<RCTemplateEnum> templateList = new ArrayList<>();
        for (RCTemplateEnum templateEnum : RCTemplateEnum.values()) {
            if (deviceType == templateEnum.getDevice_type())
                templateList.add(templateEnum);
        }
        String[] strings = new String[templateList.size()];
        for (int i = 0; i < templateList.size(); i++) {
            strings[i] = templateList.get(i).getName();
        }
        return strings;
    }

    public static List<RCTemplateEnum> getTemplate(int deviceType) {
        List<RCTemplateEnum> templateList = new ArrayList<>();
        for (RCTemplateEnum templateEnum : RCTemplateEnum.values()) {
            if (deviceType == templateEnum.getDevice_type())
                templateList.add(templateEnum);
        }
        return templateList;
    }

    public int getTemp_id() {
        return temp_id;
    }

    /**
     * Enum constants are single shared instances, so these setters change the value for every user
     * of the constant.
     */
    public void setTemp_id(int temp_id) {
        this.temp_id = temp_id;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
