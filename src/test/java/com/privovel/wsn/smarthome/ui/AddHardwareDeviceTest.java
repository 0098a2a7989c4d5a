/*
 * Confirms AddHardwareDevice's search, has the server join a light, and checks both the screen's
 * success text and the app's device list.
 */
package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertTrue;

import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.xb.R;

import org.junit.Test;

import standin.server.Home;

public class AddHardwareDeviceTest extends HomeTestCase {

    /** A ZigBee device joins while the app searches, and the screen lists it. */
    @Test
    public void addsAZigBeeDevice() throws Exception {
        signInWithHome("我的家");
        AddHardwareDevice a = open(AddHardwareDevice.class);
        click(a.findViewById(R.id.progress_yes));
        int[] id = { -1 };
        // joinDevice is retried until it returns a positive id. The one-element array lets the
        // lambda hand that id out.
        waitFor(() -> (id[0] = Home.joinDevice(homeId, 1, "客厅灯")) > 0);
        waitFor(() -> shows(a, "设备【客厅灯】添加成功"));
        assertTrue(SmartHomeApp.getInstanceHelper().getDevices().stream().anyMatch(d -> d.getDeviceId() == id[0]));
    }
}
