/*
 * Device categories, each carrying the string resource id of its label; IP_CAMERA is the only one.
 */
package com.videogo.ui.devicelist;

import com.privovel.xb.R;

public enum DeviceCategory {
    IP_CAMERA(R.string.add_device);


    private int textResId;

    private DeviceCategory(int textResId) {
        this.textResId = textResId;
    }

    public int getTextResId() {
        return textResId;
    }
}
