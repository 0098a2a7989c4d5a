package com.privovel.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.contact.NewFriendRequestActivity;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;

import standin.server.Core;

/** Job 9: the messages tab lists my conversations from the server; one opens its screen. */
public class MessageCenterFragmentTest extends AppTestCase {

    @Test
    public void theMessagesTabListsConversationsAndOpensOne() throws Exception {
        String me = MainScreen.signIn();
        Core.systemMessage(me, "维护通知", "今晚停机维护", "");
        Core.requestFriend(Accounts.register(), me, "你好");

        TableMainActivity main = MainScreen.open();
        main.findViewById(R.id.tabMessage).performClick();
        Wait.until("the conversations", () -> ProgramStart.visibleTexts(main).containsAll(java.util.List.of("系统消息", "维护通知", "新的朋友")));

        Ui.tap(main, "新的朋友");
        Intent open = Wait.started(main);
        assertEquals(NewFriendRequestActivity.class.getName(), open.getComponent().getClassName());
    }
}
