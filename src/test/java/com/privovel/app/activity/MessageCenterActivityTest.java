/*
 * Puts one system message for the signed-in account on the server through Core, then opens
 * MessageCenterActivity to check that it is listed, that it opens its page in WebViewActivity, and
 * that it can be deleted.
 */
package com.privovel.app.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.privovel.app.R;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.Core;

/** My system messages are listed; one opens its page, and one is deleted on the server. */
public class MessageCenterActivityTest extends AppTestCase {

    @Test
    public void aSystemMessageOpensItsPageAndIsDeleted() throws Exception {
        String me = Accounts.signIn();
        Core.systemMessage(me, "维护通知", "今晚停机维护", "http://127.0.0.1/notice.html");

        Activity center = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
        Wait.until("the message", () -> ProgramStart.visibleTexts(center).contains("今晚停机维护"));
        // Tapping the title starts WebViewActivity with the message's link as its url extra.
        Ui.tap(center, "维护通知");
        Intent page = Wait.started(center);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice.html", page.getStringExtra("url"));

        ListView list = center.findViewById(R.id.listView);
        // imageButton1 on the first row deletes that message.
        list.getChildAt(0).findViewById(R.id.imageButton1).performClick();
        Wait.until("the message gone", () -> list.getAdapter().getCount() == 1);
        // A fresh MessageCenterActivity loads the list again, so its empty-list text shows the
        // deletion reached the server.
        Activity again = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
        Wait.until("an empty list", () -> ProgramStart.visibleTexts(again).contains("没有消息呢"));
    }
}
