package com.norvivex.jwl.activity.device_open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.norvivex.jwl.LockTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: in the lock settings of a playing call, a password added through the password manager is on the lock's list. */
public class LockSettingsJobTest extends LockTestCase {

    @Test
    public void aPasswordIsAddedToTheLock() throws Exception {
        Activity waiting = ring(addLock("大门"));
        click(waiting, R.id.receive_call);
        Activity call = launch(ProgramStart.next(waiting));
        // the call plays once the lock's video starts: its loading dialog goes
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !loading.isShowing()));
        Activity settings = open(call, R.id.video_set);
        assertEquals(SetActivity.class, settings.getClass());
        Activity manager = open(settings, R.id.manager_pwsd);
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
