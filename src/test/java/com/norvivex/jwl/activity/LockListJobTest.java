/*
 * Checks the home settings' smart-lock entry. A lock named 大门 is added first, and the click on the
 * entry must start MainActivity. That screen, once launched from the captured intent, must show
 * the lock and the 管理员 label.
 */
package com.norvivex.jwl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norvivex.jwl.LockTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.fragment.HomeSettingsActivity;
import com.privovel.xb.R;

import org.junit.Test;

/** The home settings' lock entry lists my locks, the administrator's marked as such. */
public class LockListJobTest extends LockTestCase {

    @Test
    public void theLockEntryListsMyLocks() throws Exception {
        addLock("大门");

        Activity settings = launch(HomeSettingsActivity.class);
        click(settings, R.id.norvivex_smart_lock);
        // The intent the click started is checked by class name before it is launched, so a wrong
        // target fails here and not later.
        Intent list = ProgramStart.next(settings);
        assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());

        Activity locks = launch(list);
        assertTrue(waitForText(locks, "大门"));
        assertTrue(ProgramStart.visibleTexts(locks).contains("管理员"));
    }
}
