package com.privovel.wsn.smarthome.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.Home;

/** Job 17: an air conditioner behind the HVAC gateway. */
public class HvacJobTest extends HomeJobCase {

    /** The gateway's tile opens its only unit's panel, which shows its state; "on" switches it on. */
    @Test
    public void switchesAirConditionerOn() throws Exception {
        int gateway = join(DeviceEnum.HVAC_GATEWAY.getTypeId(), "暖通网关");
        Home.connectHvacUnit(homeId, gateway, "01", "01 01");
        topTaskIs(HVACMainActivity.class);

        // what the gateway's tile starts (DeviceListView)
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), HVACMainActivity.class);
        tile.putExtra("deviceObj", SmartHomeApp.getInstanceHelper().getDevice(gateway));
        HVACMainActivity hvac = open(tile);
        waitShows(hvac, "开关：关");
        waitShows(hvac, "26°C");

        click(hvac.findViewById(R.id.bt_remote_switch_open));
        waitShows(hvac, "开关：开");
    }

    /** The screen asks the system which screen is on top (ActivityManager.getRunningTasks). */
    private static void topTaskIs(Class<?> screen) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf(am).setTasks(Collections.singletonList(top));
    }
}
