/*
 * Rings two new locks, opens the records screen from the lock list's open_record menu item, and
 * checks that it lists visits to both locks and shows the "接听不开锁" entry.
 */
package com.norvivex.jwl.activity.device_open_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvivex.jwl.LockTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

import standin.server.Lock;

/** The lock list's records item shows the visits of all my locks. */
public class LockRecordsJobTest extends LockTestCase {

    @Test
    public void theRecordsShowTheVisitsOfAllLocks() throws Exception {
        Lock.ring(addLock("大门"));
        Lock.ring(addLock("后门"));
        Activity locks = locks();
        // The menu is used only once the lock added second shows on the list, so both locks are
        // loaded first.
        assertTrue(waitForText(locks, "后门"));

        menu(locks, R.id.open_record);
        Activity records = launch(ProgramStart.next(locks));
        assertEquals(OpenDeviceRecordActivity.class, records.getClass());
        assertTrue(waitForText(records, "大门"));
        assertTrue(ProgramStart.visibleTexts(records).contains("后门"));
        assertTrue(ProgramStart.visibleTexts(records).contains("接听不开锁"));
    }
}
