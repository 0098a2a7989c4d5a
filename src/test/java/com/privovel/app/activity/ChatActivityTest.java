package com.privovel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.privovel.app.MainScreen;
import com.privovel.app.Contacts;
import com.privovel.app.R;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.app.socket.ClientTalker;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.Chat;
import standin.server.Core;

/** Job 11: chat with a friend over the chat socket: what I write reaches the server, what the friend writes shows. */
public class ChatActivityTest extends AppTestCase {

    @Test
    public void writeToAFriendAndReadTheAnswer() throws Exception {
        String me = Accounts.signIn();
        String friend = Accounts.register();
        Core.makeFriends(me, friend);
        MainScreen.serve(ClientTalker.class);
        Contacts.load(me);

        Activity chat = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("Number", friend));
        ((EditText) chat.findViewById(R.id.msg_et)).setText("晚上一起吃饭吗");
        chat.findViewById(R.id.send_btn).performClick();
        Wait.until("the server to pass it on", () -> "晚上一起吃饭吗".equals(Core.lastTalk(friend, me)));

        Chat.say(friend, me, "好啊，七点见");
        Wait.until("the answer shown", () -> ProgramStart.visibleTexts(chat).contains("好啊，七点见"));
        assertTrue(ProgramStart.visibleTexts(chat).contains("晚上一起吃饭吗"));

        // "+": the panel of pictures, name cards and locations
        chat.findViewById(R.id.btnTypeSelect).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Wait.until("the panel", panel::isShowing);
        Ui.tap(panel.getContentView(), "位置");
        assertEquals(ShareLocation.class.getName(), Wait.startedForResult(chat).intent.getComponent().getClassName());
    }

}
