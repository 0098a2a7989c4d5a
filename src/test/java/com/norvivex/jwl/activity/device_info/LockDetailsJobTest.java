package com.norvivex.jwl.activity.device_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.norvivex.jwl.LockTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

import standin.server.Lock;

/** A lock's details show it and its manager's number; its doorbell never switched shows 关 and rings no one, switched on it stays on; renaming it renames it in the lock cloud and in the home. */
public class LockDetailsJobTest extends LockTestCase {

    @Test
    public void theDetailsShowTheLockKeepItsDoorbellAndRenameIt() throws Exception {
        String deviceId = addLock("大门");
        Activity details = details();
        assertEquals(DeviceInfoActivity.class, details.getClass());
        assertTrue(ProgramStart.visibleTexts(details).contains("大门"));
        assertTrue(ProgramStart.visibleTexts(details).contains(number));
        final CompoundButton bell = details.findViewById(R.id.device_open_toggle);
        assertFalse(bell.isChecked());
        Lock.ring(deviceId);
        assertNull(Lock.pushed(userId));
        bell.performClick();
        assertTrue(waitFor(bell::isClickable));

        Activity rename = open(details, R.id.device_name_layout);
        assertEquals(SetDeviceNameActivity.class, rename.getClass());
        type(rename, R.id.device_name_edit, "后门");
        menu(rename, R.id.complete);
        assertTrue(waitFor(rename::isFinishing));

        assertTrue(waitForText(locks(), "后门"));
        assertTrue(((CompoundButton) details().findViewById(R.id.device_open_toggle)).isChecked());
    }
}
