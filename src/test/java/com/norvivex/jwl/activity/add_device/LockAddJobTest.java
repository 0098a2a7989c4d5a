package com.norvivex.jwl.activity.add_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.norvivex.jwl.LockTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

/**
 * A lock is added: its model picked, the phone on the lock's JWL_ hotspot, the home network's name and
 * password sent to the lock over TCP, the lock bound by the serial it answers; it is then on my lock list. So is a second.
 */
public class LockAddJobTest extends LockTestCase {

    @Test
    public void aLockIsSetUpOnWifiAndAdded() throws Exception {
        addOnWifi("新锁");
        // a second lock has its own set-up and serial
        addOnWifi("后门锁");
    }

    private void addOnWifi(String name) throws Exception {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        joinWifi(wifi, "JWL_8A21");
        ShadowToast.reset();

        Activity locks = locks();
        menu(locks, R.id.add_lock);
        Activity models = launch(ProgramStart.next(locks));
        assertEquals(LockListActivity.class, models.getClass());
        final RecyclerView rows = models.findViewById(R.id.lock_recycler);
        assertTrue(waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null));
        // each model shows its picture (add_lock_ and the model, found by name)
        assertNotNull(((BitmapDrawable) ((ImageView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lock_list_image)).getDrawable()).getBitmap());
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        Activity one = launch(ProgramStart.next(models));
        menu(one, R.id.next);
        Activity two = launch(ProgramStart.next(one));
        menu(two, R.id.next);
        final Activity three = launch(ProgramStart.next(two));
        assertTrue(waitForText(three, "\"JWL_8A21\""));
        type(three, R.id.set_device_name, name);
        menu(three, R.id.next);
        Activity set = launch(ProgramStart.next(three));
        assertEquals(WifiSetActivity.class, set.getClass());

        ScanResult home = new ScanResult();
        home.SSID = "home-wifi";
        shadowOf(wifi).setScanResults(Collections.singletonList(home));
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertTrue(waitForText(set, "home-wifi"));
        type(set, R.id.wifi_pwsd_edit, "wifi-pass");
        menu(set, R.id.next);
        // the lock leaves its hotspot for the home network, and so does the phone
        joinWifi(wifi, "home-wifi");
        assertTrue(waitForToast("配置成功"));

        assertTrue(waitForText(locks(), name));
    }

    private static void joinWifi(WifiManager wifi, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
    }
}
