/*
 * Makes a friend through Core and opens the contact list. It waits for the friend and the
 * contact-count line to show, then taps the friend's row and checks the opened screen and its id
 * extra. Finally it searches by part of the number and expects the chosen friend back in the
 * search screen's result intent.
 */
package com.privovel.app.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.Core;

/** My contacts come from the server into the list; a tap opens the contact. */
public class FriendListActivityTest extends AppTestCase {

    @Test
    public void myFriendIsListedAndOpens() throws Exception {
        String me = Accounts.signIn();
        String friend = Accounts.register();
        Core.makeFriends(me, friend);

        Activity list = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class));
        ListView lv = list.findViewById(R.id.lvContact);
        Wait.until("the contacts", () -> ProgramStart.visibleTexts(list).contains(friend));
        // The header line reports one contact for the single friend.
        assertTrue(ProgramStart.visibleTexts(list).contains("1个联系人"));

        // Row index 1 is tapped, and the asserts below confirm it is the friend's row.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent open = Wait.started(list);
        assertEquals(ContactInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(friend, open.getStringExtra("id"));

        Ui.tap(list, "搜索");
        Activity search = ProgramStart.launch(Wait.startedForResult(list).intent);
        ((EditText) search.findViewById(R.id.search_text)).setText(friend.substring(5));
        Wait.until("the contact found", () -> Screens.onScreen(search, friend));
        Ui.tap(search, friend);
        // The search hands the chosen contact back under "user_id".
        assertEquals(friend, shadowOf(search).getResultIntent().getStringExtra("user_id"));
    }
}
