package com.norvivex.jwl.activity.device_open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norvivex.jwl.LockTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

import standin.server.Lock;

/** Job 9: in a call's lock settings, a password added through the password manager is on the lock's list. */
public class LockSettingsJobTest extends LockTestCase {

    @Test
    public void aPasswordIsAddedToTheLock() throws Exception {
        String deviceId = addLock("大门");
        String incallId = Lock.ring(deviceId);
        // as DeviceListenActivity opens the settings during the call
        Intent intent = new Intent(app(), SetActivity.class);
        intent.putExtra("incallId", incallId);
        intent.putExtra("deviceId", deviceId);
        Activity manager = open(launch(intent), R.id.manager_pwsd);
        assertEquals(PwsdManagerActivity.class, manager.getClass());

        menu(manager, R.id.add_normal_pass);
        Activity add = launch(ProgramStart.next(manager));
        type(add, R.id.new_pwsd_edit, "246810");
        type(add, R.id.next_pwsd_edit, "246810");
        type(add, R.id.pwsd_set_name_edit, "家人");
        menu(add, R.id.complete);
        assertTrue(waitFor(add::isFinishing));

        back(manager, ProgramStart.next(add));
        assertTrue(waitForText(manager, "家人"));
        assertTrue(ProgramStart.visibleTexts(manager).contains("普通密码"));
    }
}
