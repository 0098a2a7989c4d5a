/*
 * Checks PushNoticeSetting's notice switch: turning it off hides the voice and shake section and
 * keeps a due reminder from posting a notification, and a value stored as off opens the screen
 * already off.
 */
package com.privovel.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.util.AlarmUtil;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushNoticeSettingTest extends AppTestCase {

    /** With new-message notices switched off, a due reminder shows no notification. */
    @Test
    public void switchedOffNoticesShowNothing() throws Exception {
        MainScreen.signIn();
        Context app = RuntimeEnvironment.getApplication();
        Activity settings = ProgramStart.launch(new Intent(app, PushNoticeSetting.class));
        CompoundButton notices = (CompoundButton) settings.findViewById(R.id.scNotice);
        // Notices start switched on after a fresh sign-in.
        assertTrue(notices.isChecked());

        // Clicking the switch turns notices off and hides the section at once.
        notices.performClick();
        assertFalse(settings.findViewById(R.id.layVoiceAndShake).isShown());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm carries requestID 7, the id the notification lookup below uses, and a time one
        // minute ahead so it is scheduled in the future.
        AlarmUtil.addAlarm(app, "{requestID:7,type:'punch',title:'打卡提醒',msg:'该上班打卡了',url:'',time:" + (System.currentTimeMillis() + 60000) + ",repeatTime:''}");
        // The scheduled alarm is fired now instead of waiting out the minute.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        // Idling the main looper lets the alarm's handling run before the notification is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(7));
    }

    /** With notices stored as off, the settings open with the voice and shake section hidden. */
    @Test
    public void noticesStoredOffOpenWithVoiceAndShakeHidden() throws Exception {
        MainScreen.signIn();
        Context app = RuntimeEnvironment.getApplication();
        // Stored through SharedPreferencesHelp before launch, so the screen must read the saved
        // value when it opens.
        SharedPreferencesHelp.setNoticeSwitch(app, false);
        Activity settings = ProgramStart.launch(new Intent(app, PushNoticeSetting.class));
        assertFalse(((CompoundButton) settings.findViewById(R.id.scNotice)).isChecked());
        assertFalse(settings.findViewById(R.id.layVoiceAndShake).isShown());
    }
}
