package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;

import com.privovel.host.Homes;
import com.privovel.wsn.smarthome.adapter.DragAbstractAdapter;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.view.DragGrid;
import com.privovel.xb.R;

import org.junit.Test;

public class PersonalSpaceDeviceManageActivityTest extends HomeJobCase {

    /** 空间设备排序: the second device dragged before the first and saved; the home, entered again, lists it first. */
    @Test
    public void sortsTheDevicesOfASpace() throws Exception {
        join(1, "客厅灯");
        join(1, "门厅灯");
        PersonalSpaceDeviceManageActivity sort = clickTo(settings(), R.id.personal_space_device_sort_bt);
        waitShows(sort, "门厅灯");
        ((DragAbstractAdapter<?>) ((DragGrid) sort.findViewById(R.id.device_gridView)).getAdapter()).exchange(1, 0);
        click(sort.findViewById(R.id.bt_save_sort));
        waitFor(() -> "设备排序保存成功".equals(toast()));
        // the app logs in to the home again on saving; a login within 500 ms of it is skipped
        Thread.sleep(600);
        Homes.enter(homeId);
        assertEquals("门厅灯", SmartHomeApp.getInstanceHelper().getDevicesSortByDepartment().values().iterator().next().get(0).getDeviceName());
    }
}
