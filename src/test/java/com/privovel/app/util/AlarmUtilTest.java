/*
 * Covers AlarmUtil through Robolectric's ShadowAlarmManager with three cases: a reminder set from
 * a web page via the myjs bridge, the trigger time of a repeating reminder whose start has passed,
 * and removal. Scheduled alarms are read from the shadow, and firing one is simulated with
 * fireAlarm. After firing, the notification is looked up under the reminder's requestID.
 */
package com.privovel.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.privovel.app.Constant;
import com.privovel.app.MainScreen;
import com.privovel.app.Screens;
import com.privovel.app.activity.javascriptinterface.For_WebViewActivity;
import com.privovel.app.activity.login.AppFirstActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlarmUtilTest extends AppTestCase {

    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /** A page sets a clock-in reminder; when it is due a notification opens the page. */
    @Test
    public void aReminderSetByAPageNotifiesWhenDue() throws Exception {
        MainScreen.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        open.putExtra("url", Constant.DOWNLOAD_URL);
        WebViewActivity page = (WebViewActivity) ProgramStart.launch(open);
        For_WebViewActivity myjs = (For_WebViewActivity) shadowOf(page.getCurrentWebView()).getJavascriptInterface("myjs");
        // One hour ahead, so the reminder lies in the future and its trigger time is used
        // unchanged.
        long due = System.currentTimeMillis() + 3600000;

        // The ADDALARM command carries a JSON-like object; its requestID 7 is the notification id
        // checked below.
        myjs.runOnAndroidJavaScript("ADDALARM{requestID:7,type:'punch',title:'打卡提醒',msg:'该上班打卡了',url:'http://oa.example/punch.html',time:" + due + ",repeatTime:''}");
        Screens.waitFor(() -> shadowOf(alarms()).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        assertEquals(due, alarm.getTriggerAtMs());

        shadowOf(alarms()).fireAlarm(alarm);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Screens.waitFor(() -> shadowOf(nm).getNotification(7) != null));
        Notification shown = shadowOf(nm).getNotification(7);
        assertEquals("打卡提醒", shown.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent shows what tapping the notification would start: the app's first screen
        // with the page url in openInnerWeb.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AppFirstActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://oa.example/punch.html", tap.getStringExtra("openInnerWeb"));
    }

    /** A repeating reminder whose start is past first fires at the next whole interval after now. */
    @Test
    public void aPastRepeatingReminderFiresAtTheNextIntervalAfterNow() {
        MainScreen.storage();
        // Example: start is 150000 ms ago and the interval is 60000 ms, so the whole intervals
        // after start fall at +60000, +120000 and +180000; +180000 is the first past now (start +
        // 150000), so the trigger is start + 180000.
        long start = System.currentTimeMillis() - 150000;
        // Called directly, with no page involved.
        AlarmUtil.addAlarm(RuntimeEnvironment.getApplication(), "{requestID:8,type:'punch',title:'t',msg:'m',url:'',time:" + start + ",repeatTime:'min'}");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // repeatTime 'min' gives a one-minute repeat interval.
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(start + 180000, alarm.getTriggerAtMs());
    }

    /** Removing a reminder cancels its alarm. */
    @Test
    public void aRemovedReminderNoLongerFires() {
        MainScreen.storage();
        AlarmUtil.addAlarm(RuntimeEnvironment.getApplication(), "{requestID:9,type:'punch',title:'t',msg:'m',url:'',time:" + (System.currentTimeMillis() + 60000) + ",repeatTime:''}");
        // Removal needs only the reminder's requestID.
        AlarmUtil.removeAlarm(RuntimeEnvironment.getApplication(), "{requestID:9}");
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }
}
