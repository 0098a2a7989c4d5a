/*
 * A titled screen for upgrading the device; it supplies only its layout and toolbar text and
 * inherits all other behavior from ToolBaseActivity.
 */
package com.norvivex.jwl.activity.device_info;

import android.os.Bundle;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity;

public class UpdateDeviceActivity extends ToolBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_update_device;
    }

    @Override
    public String getToolBarTitleText() {
        return "设备升级";
    }
}
