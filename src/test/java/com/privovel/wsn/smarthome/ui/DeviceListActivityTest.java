package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.xb.R;

import org.junit.Test;

public class DeviceListActivityTest extends HomeTestCase {

    /** Job 10: a device renamed from the device list. */
    @Test
    public void renamesADevice() throws Exception {
        signInWithHome("我的家");
        int id = addDevice(1, "客厅灯");
        DeviceListActivity a = open(DeviceListActivity.class);
        waitFor(() -> shows(a, "客厅灯"));
        clickText(a.getWindow().getDecorView(), "客厅灯");
        clickText(dialog(), "设备重命名");
        ((TextView) dialog().findViewById(R.id.remark)).setText("卧室灯");
        click(dialog().findViewById(R.id.button_yes));
        waitFor(() -> shows(a, "卧室灯"));
        assertEquals("卧室灯", helper().getDevices().stream().filter(d -> d.getDeviceId() == id).findFirst().get().getDeviceName());
    }
}
