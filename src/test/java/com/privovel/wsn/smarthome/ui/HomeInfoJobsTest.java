package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.app.AlarmCodeEnum;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.fragment.CurrentHomeLogFragment;
import com.privovel.wsn.smarthome.fragment.HomeSettingsActivity;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Home;

/** Jobs of the home settings that show what the home holds: logs, batteries, fault page, notices. */
public class HomeInfoJobsTest extends HomeJobCase {

    /**
     * Settings → 日志管理 → 操作日志记录 lists the home's operation log; its search picks the user to filter
     * by among the home's users (the search screen hides that row for both of its openers, so its button is pressed);
     * 全局日志记录 lists operation and alarm entries together, for the related homes and for the current home.
     */
    @Test
    public void readsOperationLog() throws Exception {
        Home.raiseAlarm(homeId, join(DeviceEnum.MAGNETIC_ALARM.getTypeId(), "大门门磁"), AlarmCodeEnum.ALARM_MAGNETIC.getCode(), "门被打开");
        HomeSettingsActivity settings = settings();
        click(settings.findViewById(R.id.set_log));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView types = dialog.findViewById(R.id.list_uuid);
        shadowOf(types).performItemClick(1);
        Activity log = open(next(settings));
        assertEquals("LOG_OP", log.getIntent().getStringExtra("mLogCode"));
        waitShows(log, "创建家居【我的家】");

        ((LogInfoActivity) log).toolbar.getMenu().performIdentifierAction(R.id.log, 0);
        Activity search = open(next(log));
        click(search.findViewById(R.id.bt_user_select));
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().findViewById(R.id.list_uuid) != null);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_uuid)).performItemClick(1);
        assertEquals(user, ((TextView) search.findViewById(R.id.bt_user_select)).getText().toString());

        click(settings.findViewById(R.id.set_log));
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_uuid)).performItemClick(2);
        Activity all = open(next(settings));
        waitShows(all, "【大门门磁】门被打开");
        assertTrue(shows(all, "创建家居【我的家】"));
        ((ViewPager) all.findViewById(R.id.log_main_viewpager)).setCurrentItem(1);
        CurrentHomeLogFragment current = (CurrentHomeLogFragment) ((FragmentActivity) all).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof CurrentHomeLogFragment).findFirst().get();
        waitFor(() -> current.list.stream().anyMatch(l -> "【大门门磁】门被打开".equals(l.getContent())));
    }

    /** A sensor has reported its battery; the battery screen lists it, a tap asks the device again. */
    @Test
    public void seesDeviceBatteries() throws Exception {
        int door = join(DeviceEnum.MAGNETIC_ALARM.getTypeId(), "大门门磁");
        Home.reportBattery(homeId, door, 35);
        Activity batteries = clickTo(settings(), R.id.set_battery);
        waitShows(batteries, "大门门磁");
        assertTrue(shows(batteries, "35%"));

        Home.reportBattery(homeId, door, 30);
        ListView list = batteries.findViewById(R.id.listView_set);
        shadowOf(list).performItemClick(0);
        waitShows(batteries, "30%");
    }

    /** The fault page of the home is loaded, and "open in browser" hands the same page to a browser. */
    @Test
    public void opensFaultDetectionPage() throws Exception {
        DeviceFaultDetectionActivity fault = clickTo(settings(), R.id.set_fault);
        String url = shadowOf((android.webkit.WebView) fault.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/topo/examples/network/base_network.html?username=" + user + "&homeId=" + homeId));
        fault.toolbar.getMenu().performIdentifierAction(R.id.openBrowerBtn, 0);
        Intent browser = next(fault);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    /** The home's notices (here: the home was created) are listed. */
    @Test
    public void readsHomeNotices() throws Exception {
        Activity notices = clickTo(settings(), R.id.set_home_notice);
        waitShows(notices, "家居【我的家】创建成功");
    }
}
