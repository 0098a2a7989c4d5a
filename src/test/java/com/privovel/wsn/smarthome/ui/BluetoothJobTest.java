package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.xb.R;

import org.junit.Test;

/** Job 26: Bluetooth PIN devices, on a phone without Bluetooth LE. */
public class BluetoothJobTest extends HomeJobCase {

    /** The lock is listed; a PIN is issued through the gateway; opening it says this phone has no Bluetooth LE. */
    @Test
    public void issuesPinAndExplainsMissingBluetooth() throws Exception {
        join(DeviceEnum.DOOR_LOCK_TWO.getTypeId(), "单元门");
        BlueDeviceListActivity ble = clickTo(settings(), R.id.set_blue_device);
        waitShows(ble, "单元门(");
        assertTrue(shows(ble, "蓝牙状态：已关闭"));
        ListView list = ble.findViewById(R.id.list);

        click(row(list).findViewById(R.id.bt_door_operation));
        assertEquals("还未设置蓝牙PIN码哦，设置下吧！", toast());

        click(row(list).findViewById(R.id.bt_set_pin));
        waitFor(() -> ((android.widget.TextView) row(list).findViewById(R.id.tv_device_pin_name)).getText().length() > "PIN码：".length());
        click(row(list).findViewById(R.id.bt_door_operation));
        assertEquals("您手机蓝牙版本太低，请确保手机为android4.3及以上，蓝牙4.0", toast());
    }

    private static View row(ListView list) {
        return list.getChildAt(0);
    }
}
