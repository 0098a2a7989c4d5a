/*
 * Drives two companion jobs through the app's screens: the FaBo entry on the home settings screen
 * starts a view intent toward a web page, and the robot-add screen registers a robot by its MAC as
 * a device of the home. Both tests start from the signed-in user and entered home that HomeJobCase
 * sets up before each test.
 */
package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.privovel.app.activity.TableMainActivity;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Companion apps and devices outside the ZigBee network. */
public class CompanionJobsTest extends HomeJobCase {

    /** The FaBo entry, with its app not installed, opens the app's download page. */
    @Test
    public void faBoEntryOpensDownloadPage() throws Exception {
        Activity settings = settings();
        click(settings.findViewById(R.id.norvivex_fabo));
        // The intent the settings screen started last is only inspected here, not launched, so no
        // browser screen is needed.
        Intent page = next(settings);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.vendor.example/NorviVexFaBo", page.getDataString());
    }

    /** The creator adds a robot by its MAC; it becomes a device of the home. */
    @Test
    public void addsRobotDevice() throws Exception {
        Activity add = open(new Intent(RuntimeEnvironment.getApplication(), AddRobotDeviceActivity.class));
        ((EditText) add.findViewById(R.id.id_edit_uuid)).setText("a1b2c3d4e5f6");
        ((EditText) add.findViewById(R.id.et_device_name)).setText("扫地机器人");
        click(add.findViewById(R.id.id_btn_login));
        waitFor(add::isFinishing);
        // The toast shows the typed MAC upper-cased and split into pairs, so "a1b2c3d4e5f6"
        // becomes "A1 B2 C3 D4 E5 F6".
        assertTrue(ShadowToast.showedToast("恭喜您，机器人设备【A1 B2 C3 D4 E5 F6】添加成功"));
        assertEquals(TableMainActivity.class.getName(), next(add).getComponent().getClassName());
        // The helper's device list fills in after the reply, so the scan is repeated until it
        // holds a device that matches both the typed name and the robot type; a same-named device
        // of another type does not count.
        waitFor(() -> {
            for (DeviceObj d : SmartHomeApp.getInstanceHelper().getDevices())
                if ("扫地机器人".equals(d.getDeviceName()) && d.getDeviceType() == DeviceEnum.ROBOT_DEVICE.getTypeId())
                    return true;
            return false;
        });
    }
}
