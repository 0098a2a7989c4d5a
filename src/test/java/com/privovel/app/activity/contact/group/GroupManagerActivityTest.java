/*
 * Two tests exercise the group manager. The first builds a group through the add screen and member
 * picker, relays each result up by hand, and checks the group on screen and on the server. The
 * second long-presses the all-members entry to reach the adverts screen. It saves an advert, taps
 * it twice to send it, and checks that one message waits for the follower.
 */
package com.privovel.app.activity.contact.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.privovel.app.Contacts;
import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Chat;
import standin.server.Core;

/** Make a contact group of my shop's followers; it is saved on the server and listed under its name. */
public class GroupManagerActivityTest extends AppTestCase {

    @Test
    public void aNewGroupWithAFollowerIsSavedAndListed() throws Exception {
        String me = Accounts.signIn();
        String fan = Accounts.register();
        Core.followShop(fan, me);
        // Contacts.load runs before the screen opens; the member picker below then lists the
        // follower at row 0.
        Contacts.load(me);

        Activity groups = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), GroupManagerActivity.class));
        groups.findViewById(R.id.btnAdd).performClick();
        ShadowActivity.IntentForResult addIntent = Wait.startedForResult(groups);
        Activity add = ProgramStart.launch(addIntent.intent);
        ((EditText) add.findViewById(R.id.etName)).setText("老客户");
        GridView grid = add.findViewById(R.id.gridview);
        // The first grid cell opens the member picker, as the started-for-result check next shows.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        ShadowActivity.IntentForResult pickIntent = Wait.startedForResult(add);
        Activity pick = ProgramStart.launch(pickIntent.intent);
        ListView people = pick.findViewById(R.id.lvContact);
        people.performItemClick(people.getChildAt(0), 0, 0);
        // The picker returns its choice only when confirm is pressed, so the follower's row is
        // tapped first.
        pick.findViewById(R.id.btnConfirm).performClick();
        shadowOf(add).receiveResult(pickIntent.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The member count in the label shows that the picked follower was added.
        assertTrue(ProgramStart.visibleTexts(add).contains("成员(1)"));

        // Pressing back saves the group and finishes the screen; its result is read only after it
        // finishes.
        add.onBackPressed();
        Wait.until("the group saved", add::isFinishing);
        shadowOf(groups).receiveResult(addIntent.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Wait.until("the group listed", () -> ProgramStart.visibleTexts(groups).contains("老客户"));
        // The server-side check waits separately, since the save may reach the server after the
        // list updates.
        Wait.until("the group on the server", () -> Core.groupNames(me).contains("老客户"));
    }

    /** An advert is sent (群发) to all my shop's followers at once. */
    @Test
    public void anAdvertIsSentToAllMyShopsFollowers() throws Exception {
        String me = MainScreen.signIn();
        String fan = Accounts.register();
        Core.followShop(fan, me);

        Activity groups = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), GroupManagerActivity.class));
        // A long press on the all-members entry opens a dialog whose mass-send (群发) item leads to
        // the adverts screen.
        groups.findViewById(R.id.btnAllMem).performLongClick();
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "群发");
        Activity adverts = ProgramStart.launch(Wait.started(groups));
        Screens.tap(adverts, "添加");
        ShadowActivity.IntentForResult addIntent = Wait.startedForResult(adverts);
        Activity editor = ProgramStart.launch(addIntent.intent);
        ((EditText) editor.findViewById(R.id.etTitle)).setText("周末特惠");
        ((EditText) editor.findViewById(R.id.layContent).findViewById(R.id.editText)).setText("全场八折");
        Screens.tap(editor, "保存");
        Wait.until("the advert saved", editor::isFinishing);
        shadowOf(adverts).receiveResult(addIntent.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Wait.until("the advert listed", () -> ProgramStart.visibleTexts(adverts).contains("周末特惠"));

        // a double tap on an advert sends it
        Ui.tap(adverts, "周末特惠");
        Ui.tap(adverts, "周末特惠");
        Wait.until("sent", () -> Screens.toasted("已发送给1位联系人"));
        // Exactly one message waits for the follower, matching the one contact reported in the
        // toast.
        assertEquals(1, Chat.waiting(fan).size());
    }
}
