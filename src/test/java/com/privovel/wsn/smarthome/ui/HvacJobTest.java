package com.privovel.wsn.smarthome.ui;

import android.content.Intent;

import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.Home;

/** Job 17: an air conditioner behind the HVAC gateway. */
public class HvacJobTest extends HomeJobCase {

    /** The gateway's tile opens its only unit's panel, which shows its state; "on" switches it on. */
    @Test
    public void switchesAirConditionerOn() throws Exception {
        int gateway = join(DeviceEnum.HVAC_GATEWAY.getTypeId(), "暖通网关");
        Home.connectHvacUnit(homeId, gateway, "01", "01 01");
        topScreenIs(HVACMainActivity.class);

        // what the gateway's tile starts (DeviceListView)
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), HVACMainActivity.class);
        tile.putExtra("deviceObj", SmartHomeApp.getInstanceHelper().getDevice(gateway));
        HVACMainActivity hvac = open(tile);
        waitShows(hvac, "开关：关");
        waitShows(hvac, "26°C");

        click(hvac.findViewById(R.id.bt_remote_switch_open));
        waitShows(hvac, "开关：开");
    }
}
