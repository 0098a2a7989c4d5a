/*
 * Signs in, registers a second account and searches for it by number on the add-contact screen. It
 * opens the found person from the result list and confirms the friend request in the dialog. The
 * test passes once the server's reply shows as a toast.
 */
package com.privovel.app.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.privovel.app.R;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Find a person by number, open the found person and ask to be friends. */
public class AddNewContacterActivityTest extends AppTestCase {

    @Test
    public void searchOpenAndSendAFriendRequest() throws Exception {
        Accounts.signIn();
        // The freshly registered account supplies the number to search for.
        String other = Accounts.register();

        Activity add = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), AddNewContacterActivity.class));
        ((EditText) add.findViewById(R.id.search_text)).setText(other);
        add.findViewById(R.id.search_btn).performClick();
        Activity result = ProgramStart.launch(Wait.started(add));
        // For this new account the result row shows the number followed by the same number in
        // parentheses.
        Wait.until("the person found", () -> ProgramStart.visibleTexts(result).contains(other + "(" + other + ")"));
        assertTrue(ProgramStart.visibleTexts(result).contains("添加"));

        ListView lv = result.findViewById(R.id.listView);
        // The only result sits at position 0.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity info = ProgramStart.launch(Wait.started(result));
        Wait.until("the add button", () -> ProgramStart.visibleTexts(info).contains("加为好友"));
        // The add-friend button is found by its "addFriend" tag rather than by an id.
        info.getWindow().getDecorView().findViewWithTag("addFriend").performClick();
        // Tapping the button opens a confirmation dialog; the request is sent only after its
        // confirm button is pressed.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirmBtn).performClick();

        Wait.until("the server's answer", () -> "好友申请已发送,请等待对方通过".equals(Ui.toast()));
    }
}
