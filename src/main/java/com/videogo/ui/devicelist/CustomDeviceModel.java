/*
 * Maps a device model string to the drawable shown for it. forDeviceType returns the constant
 * whose deviceType equals the string exactly, and OTHER when the input is empty or nothing
 * matches.
 */
package com.videogo.ui.devicelist;

import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;

public enum CustomDeviceModel {
     CS_C2C_32WFR("CS-C2C-32WFR", R.drawable.device_c2c),
     CS_C3S_52FR("CS-C3S-52FR", R.drawable.device_c3s),
     CS_C3C_31FR("CS-C3C-31FR", R.drawable.device_c3c),
    OTHER("", R.drawable.device_c1_rotate);

    private int drawableResId;
    private String deviceType;

    private CustomDeviceModel(String deviceType, int drawableResId) {
        this.deviceType = deviceType;
        this.drawableResId = drawableResId;
    }

    public static CustomDeviceModel forDeviceType(String deviceType){
        // Empty input returns OTHER without scanning.
        if(StringUtils.isEmpty(deviceType)){
            return OTHER;
        }
        CustomDeviceModel[] customDeviceModels=CustomDeviceModel.values();
        // Scans in declaration order with case-sensitive equals, so "CS-C3S-52FR" yields
        // CS_C3S_52FR while "cs-c3s-52fr" falls through to OTHER.
        for (CustomDeviceModel customDeviceModel :
                customDeviceModels) {
            if(customDeviceModel.getDeviceType().equals(deviceType)){
                return customDeviceModel;
            }
        }
        return OTHER;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getDrawableResId() {
        return drawableResId;
    }
}
