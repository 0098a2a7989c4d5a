package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.widget.ListView;

import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Home;

/** An air conditioner, a fresh-air unit and floor heating behind the HVAC gateway. */
public class HvacJobTest extends HomeJobCase {

    /**
     * The gateway's tile lists its units; each unit's panel shows its state and "on" switches it on: the air
     * conditioner, the fresh-air unit (address 41..) and the floor heating (42..).
     */
    @Test
    public void switchesUnitsOn() throws Exception {
        int gateway = join(DeviceEnum.HVAC_GATEWAY.getTypeId(), "暖通网关");
        Home.connectHvacUnit(homeId, gateway, "01", "01 01");
        Home.connectHvacUnit(homeId, gateway, "01", "41 01");
        Home.connectHvacUnit(homeId, gateway, "01", "42 01");
        topScreenIs(HVACMainActivity.class);

        // what the gateway's tile starts (DeviceListView)
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), HVACMainActivity.class);
        tile.putExtra("deviceObj", SmartHomeApp.getInstanceHelper().getDevice(gateway));
        HVACMainActivity hvac = open(tile);
        for (int unit = 0; unit < 3; unit++) {
            click(hvac.findViewById(R.id.code_title_view));
            ListView units = ShadowDialog.getLatestDialog().findViewById(R.id.list_uuid);
            units.performItemClick(null, unit, unit);
            waitShows(hvac, "开关：关");
            waitShows(hvac, "26°C");
            click(hvac.findViewById(R.id.bt_remote_switch_open));
            waitShows(hvac, "开关：开");
        }
    }
}
