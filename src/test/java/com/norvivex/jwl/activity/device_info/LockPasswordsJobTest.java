/*
 * Holds two tests on temporary passwords. The first goes from details to the password screen to
 * the add screen and types a matching pair and a name. The add screen must finish and hand over to
 * TempPwsdInfoActivity. A password screen reopened from fresh details must then list 保洁 with the
 * 临时密码 label. The second launches the info screen on a bare bean, and a volume-down key must not
 * close it.
 */
package com.norvivex.jwl.activity.device_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.norvivex.jwl.LockTestCase;
import com.norvivex.jwl.bean.PwsdBean;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

/** A temporary password added from the lock's password screen is listed there as one. */
public class LockPasswordsJobTest extends LockTestCase {

    @Test
    public void aTemporaryPasswordIsAddedAndListed() throws Exception {
        addLock("大门");
        Activity passwords = open(details(), R.id.device_zhiwen_layout);
        assertEquals(PwsdZhiWenActivity.class, passwords.getClass());

        menu(passwords, R.id.add);
        Activity add = launch(ProgramStart.next(passwords));
        assertEquals(AddTempPwsdActivity.class, add.getClass());
        type(add, R.id.new_pwsd_edit, "135790");
        type(add, R.id.ok_new_pwsd_edit, "135790");
        type(add, R.id.ok_new_pwsd_name_edit, "保洁");
        menu(add, R.id.complete);
        // The add screen finishes only on success, and only then is its next intent read.
        assertTrue(waitFor(add::isFinishing));
        Activity info = launch(ProgramStart.next(add));
        assertEquals(TempPwsdInfoActivity.class, info.getClass());

        // New details and password screens are opened so the list is loaded again rather than read
        // from the earlier screen.
        Activity again = open(details(), R.id.device_zhiwen_layout);
        assertTrue(waitForText(again, "保洁"));
        assertTrue(ProgramStart.visibleTexts(again).contains("临时密码"));
    }

    @Test
    public void aVolumeKeyLeavesTheTemporaryPasswordShown() throws Exception {
        PwsdBean bean = new PwsdBean();
        bean.setNickName("保洁");
        bean.setPwsd("135790");
        Intent intent = new Intent(app(), TempPwsdInfoActivity.class);
        intent.putExtra("pwsdBean", bean);
        intent.putExtra("type", "1");
        Activity info = launch(intent);

        // onKeyDown is called directly, so only the activity's own key handling is exercised.
        info.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(info.isFinishing());
    }
}
