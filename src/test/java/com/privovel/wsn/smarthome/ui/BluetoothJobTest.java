package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.bluetooth.SmartHomeBleService;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Bluetooth PIN devices. */
public class BluetoothJobTest extends HomeJobCase {

    /**
     * On a phone with Bluetooth LE the drawer's Bluetooth screen says there is no device yet. Without it: the
     * lock is listed; a PIN is issued through the gateway; opening it says this phone has no Bluetooth LE.
     */
    @Test
    public void issuesPinAndExplainsMissingBluetooth() throws Exception {
        // the drawer's Bluetooth entry on a phone with Bluetooth LE: BlueDeviceActivity, its BLE service bound
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Intent service = new Intent(app, SmartHomeBleService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                Robolectric.setupService(SmartHomeBleService.class).onBind(service));
        waitShows(open(new Intent(app, BlueDeviceActivity.class)), "暂无蓝牙设备");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);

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
