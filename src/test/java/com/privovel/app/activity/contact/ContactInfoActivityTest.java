/*
 * Makes two accounts friends through Core and opens the friend's profile by id. Once the
 * send-message button appears, it checks the account line. It then sets a remark name through the
 * dialog and checks that the label shows the remark after the server confirms.
 */
package com.privovel.app.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Core;

/** A friend's profile shows its details; I give the friend a remark name. */
public class ContactInfoActivityTest extends AppTestCase {

    @Test
    public void aFriendGetsARemarkName() throws Exception {
        String me = Accounts.signIn();
        String friend = Accounts.register();
        Core.makeFriends(me, friend);

        // The profile screen is told which person to show through the "id" extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class).putExtra("id", friend);
        Activity info = ProgramStart.launch(open);
        // The send-message (发消息) button appearing is taken as the sign that the profile has
        // loaded.
        Wait.until("the profile", () -> ProgramStart.visibleTexts(info).contains("发消息"));
        assertTrue(ProgramStart.visibleTexts(info).contains("账号:" + friend));

        // Tapping the remark label opens an input dialog with a text field and a confirm button.
        info.findViewById(R.id.userMark).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.etText)).setText("老王");
        ask.findViewById(R.id.confirmBtn).performClick();

        Wait.until("the server's answer", () -> "修改成功".equals(Ui.toast()));
        // The label takes the new remark only after the success toast, so it is checked after the
        // wait.
        assertEquals("老王", ((TextView) info.findViewById(R.id.userMark)).getText().toString());
    }
}
