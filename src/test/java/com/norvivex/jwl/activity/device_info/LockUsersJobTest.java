package com.norvivex.jwl.activity.device_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvivex.jwl.LockTestCase;
import com.privovel.host.Accounts;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

/** Job 5: the administrator adds another person's account to the lock; the user list shows them as an ordinary user. */
public class LockUsersJobTest extends LockTestCase {

    @Test
    public void anAddedUserIsListed() throws Exception {
        String other = Accounts.register();
        lockAccount(other);
        addLock("大门");
        Activity users = open(details(), R.id.device_user_layout);
        assertEquals(UserListActivity.class, users.getClass());

        menu(users, R.id.add);
        Activity add = launch(ProgramStart.next(users));
        type(add, R.id.user_edit, other);
        click(add, R.id.user_add);
        assertTrue(waitFor(add::isFinishing));

        back(users, ProgramStart.next(add));
        assertTrue(waitForText(users, other));
        assertTrue(ProgramStart.visibleTexts(users).contains("通用用户"));
    }
}
