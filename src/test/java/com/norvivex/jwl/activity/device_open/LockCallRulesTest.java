/*
 * Launches OpenDeviceWaitActivity by hand with the extras a ring gives: info (a CallInfo), time
 * and a notification id. Refusing the call must post notification 7, titled with the lock name and
 * 未接门铃 and showing the ring time as text, whose intent opens MainActivity. Without the info extra,
 * the screen must close at once and show the empty-parameter toast.
 */
package com.norvivex.jwl.activity.device_open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norvivex.jwl.LockTestCase;
import com.norvivex.jwl.activity.MainActivity;
import com.norvivex.jwl.bean.CallInfo;
import com.norvivex.jwl.utils.TimeUtil;
import com.privovel.xb.R;

import org.junit.Test;

import standin.server.Lock;

/** The incoming call screen's other ways out: a refused call is left as a missed one; a screen without a call closes. */
public class LockCallRulesTest extends LockTestCase {

    @Test
    public void aRefusedCallIsLeftAsAMissedCallThatOpensMyLocks() throws Exception {
        String deviceId = addLock("大门");
        CallInfo info = new CallInfo();
        info.setIncallId(Lock.ring(deviceId));
        info.setDeviceId(deviceId);
        info.setDeviceName("大门");
        // The time is captured once so the notification text can be compared to it exactly.
        String time = TimeUtil.getYMDHMS(System.currentTimeMillis());
        Intent ring = new Intent(app(), OpenDeviceWaitActivity.class);
        ring.putExtra("info", info);
        ring.putExtra("time", time);
        // The id extra is the notification id, so the missed call is looked up under 7 below.
        ring.putExtra("id", 7);
        Activity waiting = launch(ring);

        click(waiting, R.id.reject_call);

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification missed = shadowOf(nm).getNotification(7);
        // The title joins the lock name and 未接门铃 with a space, here giving 大门 未接门铃.
        assertEquals("大门 未接门铃", shadowOf(missed).getContentTitle().toString());
        assertEquals(time, shadowOf(missed).getContentText().toString());
        // The intent saved in the notification's PendingIntent must lead to the lock list screen.
        Intent opens = shadowOf(missed.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aCallScreenWithoutItsCallCloses() throws Exception {
        Intent ring = new Intent(app(), OpenDeviceWaitActivity.class);
        ring.putExtra("id", 7);
        Activity waiting = launch(ring);
        // Without info, the screen is already finishing when launch returns, with no wait needed.
        assertTrue(waiting.isFinishing());
        assertTrue(waitForToast("参数列表不能为空!"));
    }
}
