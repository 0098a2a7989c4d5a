/*
 * Raises alarms from the server for joined devices and checks how the app surfaces them. Either a
 * notification appears whose tap opens the alarm log, or, with the overlay permission,
 * FloatAlarmService is started carrying the alarm.
 */
package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.privovel.app.service.FloatAlarmService;

import com.privovel.wsn.smarthome.app.AlarmCodeEnum;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.obj.BaseAlarmCommand;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import standin.server.Home;

/** Alarms arrive in real time over the home socket. */
public class AlarmJobTest extends HomeJobCase {

    /** A smoke sensor alarms: a notification tells of it, and opens the home's alarm log that holds it. */
    @Test
    public void smokeAlarmNotifiesAndOpensAlarmLog() throws Exception {
        int smoke = join(DeviceEnum.SMOKE_ALARM.getTypeId(), "厨房烟感");
        Home.raiseAlarm(homeId, smoke, AlarmCodeEnum.ALARM_SMOKE.getCode(), "检测到烟雾");

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        waitFor(() -> {
            // Each poll scans every posted notification and keeps the last one whose text contains
            // the alarm message.
            for (Notification n : shadowOf(nm).getAllNotifications())
                if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("检测到烟雾"))
                    found[0] = n;
            return found[0] != null;
        });
        // The title carries the home's name, not the device's.
        assertEquals("我的家", String.valueOf(found[0].extras.getCharSequence(Notification.EXTRA_TITLE)));

        // Opening the saved intent stands in for the user's tap. The log must then show the device
        // name in full-width brackets before the message.
        Intent tap = shadowOf(found[0].contentIntent).getSavedIntent();
        Activity log = open(tap);
        waitShows(log, "【厨房烟感】检测到烟雾");
    }

    /** With the floating-window permission, the alarm goes to FloatAlarmService, which shows it over any screen. */
    @Test
    public void alarmFloatsWhenOverlaysAllowed() throws Exception {
        // The permission is granted before the alarm is raised, so it is already in place when the
        // alarm is handled.
        ShadowSettings.setCanDrawOverlays(true);
        int door = join(DeviceEnum.MAGNETIC_ALARM.getTypeId(), "大门门磁");
        Home.raiseAlarm(homeId, door, AlarmCodeEnum.ALARM_MAGNETIC.getCode(), "门被打开");

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek leaves the started service in the queue, and getNextStartedService then takes it
        // off.
        waitFor(() -> app.peekNextStartedService() != null);
        Intent start = app.getNextStartedService();
        assertEquals(FloatAlarmService.class.getName(), start.getComponent().getClassName());
        // The alarm travels as a serializable extra, its content prefixed with the device name in
        // full-width brackets.
        BaseAlarmCommand alarm = (BaseAlarmCommand) start.getSerializableExtra("alarmData");
        assertEquals("【大门门磁】门被打开", alarm.getContent());
        // A missing extra would return the default 0, so the assertion fails unless the fixed
        // notification id was actually sent.
        assertEquals(34245, start.getIntExtra("noticID", 0));
    }
}
