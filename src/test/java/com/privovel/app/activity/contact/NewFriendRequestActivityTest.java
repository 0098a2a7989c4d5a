/*
 * Creates a friend request with a greeting from another account through Core. The test opens the
 * new-requests screen, taps the request and confirms the dialog. After the server's reply the list
 * is expected to be empty.
 */
package com.privovel.app.activity.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import standin.server.Core;

/** A friend request with its greeting is listed and accepted. */
public class NewFriendRequestActivityTest extends AppTestCase {

    @Test
    public void aRequestIsShownWithItsGreetingAndAccepted() throws Exception {
        String me = Accounts.signIn();
        String other = Accounts.register();
        // The greeting sent with the request is what the row must show below.
        Core.requestFriend(other, me, "我是老王");

        Activity requests = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), NewFriendRequestActivity.class));
        // The row shows the greeting after a verification-message label.
        Wait.until("the request", () -> ProgramStart.visibleTexts(requests).contains("验证信息：我是老王"));
        ListView lv = requests.findViewById(R.id.listView);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();

        Wait.until("the server's answer", () -> "已添加好友".equals(Ui.toast()));
        // Once accepted, the request leaves the list and the empty notice becomes visible.
        assertEquals(View.VISIBLE, requests.findViewById(R.id.tvEmptyNotice).getVisibility());
    }
}
