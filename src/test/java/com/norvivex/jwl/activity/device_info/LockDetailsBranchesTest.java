/*
 * Runs two independent tests on a freshly added lock's details screen. One deletes the lock, then
 * checks the list screen that follows. The other taps the firmware row and expects a toast and no
 * new screen.
 */
package com.norvivex.jwl.activity.device_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.norvivex.jwl.LockTestCase;
import com.norvivex.jwl.activity.MainActivity;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

/** The lock details' other branches: deleting the lock, and the firmware row of an up-to-date lock. */
public class LockDetailsBranchesTest extends LockTestCase {

    @Test
    public void aDeletedLockLeavesMyLocks() throws Exception {
        addLock("大门");
        addLock("后门");
        Activity details = details();
        // The name is read from the screen because details() may open either of the two locks. If
        // it shows 后门, the list must then show 大门 and no longer 后门.
        String name = ((TextView) details.findViewById(R.id.device_name)).getText().toString();

        click(details, R.id.device_delete);
        // Deletion asks for confirmation, and only after 确定 does the details screen finish.
        press("确定");
        assertTrue(waitFor(details::isFinishing));

        Activity locks = launch(ProgramStart.next(details));
        assertEquals(MainActivity.class, locks.getClass());
        assertTrue(waitForText(locks, name.equals("大门") ? "后门" : "大门"));
        assertFalse(ProgramStart.visibleTexts(locks).contains(name));
    }

    @Test
    public void anUpToDateLockIsNotUpdated() throws Exception {
        addLock("大门");
        Activity details = details();
        click(details, R.id.device_update_layout);
        assertTrue(waitForToast("当前锁为最新版本,不用升级!"));
        // A null next intent means the tap opened no upgrade screen.
        assertNull(ProgramStart.next(details));
    }
}
