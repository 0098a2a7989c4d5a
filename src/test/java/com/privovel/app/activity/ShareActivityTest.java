/*
 * Shares content to friends through chat: the app's download link as a share card from 分享应用 in the
 * mine tab, and another app's text or picture arriving by ACTION_SEND at
 * SelectConversationActivity. Each path runs through a conversation picker, and optionally 选择更多联系人
 * and a confirm screen that takes a note, while Chat lists what waits for each friend. Screens are
 * launched by hand from the intents each one starts.
 */
package com.privovel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.Contacts;
import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.model.help.LastedTalkDbHelp;
import com.privovel.app.socket.ClientTalker;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.Chat;
import standin.server.Core;

public class ShareActivityTest extends AppTestCase {

    /** "share the app" to one of my conversations sends the friend a share card in chat; to several friends with a note, each gets the card and the note. */
    @Test
    public void sharingTheAppToAConversationSendsAShareCard() throws Exception {
        // Accounts are registered, not signed in, so the friend's message can exist before the app
        // signs in as me.
        String me = Accounts.register(), friend = Accounts.register(), other = Accounts.register();
        Core.makeFriends(me, friend);
        Core.makeFriends(me, other);
        // The friend's message gives me one conversation, which the conversation picker later
        // lists.
        Chat.say(friend, me, "在吗");
        MainScreen.signIn(me);
        TableMainActivity main = MainScreen.open();
        main.findViewById(R.id.tabMessage).performClick();
        // LastedTalkDbHelp.getList(20) reads the stored recent conversations; a size of one means
        // the friend's conversation was loaded.
        assertTrue(Screens.waitFor(() -> LastedTalkDbHelp.getList(20).size() == 1));

        main.findViewById(R.id.tabMine).performClick();
        Screens.waitFor(() -> ProgramStart.visibleTexts(main).contains("通讯录"));
        // the contacts, as the contact list loaded them before
        Screens.tap(main, "通讯录");
        Activity contacts = ProgramStart.launch(Screens.next(main));
        Screens.waitFor(() -> ProgramStart.visibleTexts(contacts).contains(friend));
        Screens.tap(main, "设置");
        Screens.waitFor(() -> ProgramStart.visibleTexts(main).contains("分享应用"));
        Screens.tap(main, "分享应用");
        Activity share = ProgramStart.launch(Screens.next(main));
        Screens.tap(share, "我的好友");
        Intent select = Screens.next(share);
        Activity conversations = ProgramStart.launch(select);
        // A single conversation is picked and the card is sent with no further tap.
        Screens.tap(conversations, friend);

        assertTrue(Screens.waitFor(() -> !Chat.waiting(friend).isEmpty()));
        JSONObject card = Chat.waiting(friend).get(0);
        // A share card has mt "SC" and carries the app's download link in url, compared after
        // trimming.
        assertEquals("SC", card.getString("mt"));
        assertEquals(Constant.DOWNLOAD_URL, card.getString("url").trim());

        // again, to both friends (选择更多联系人) with a note
        Screens.tap(main, "分享应用");
        Activity again = ProgramStart.launch(Screens.next(main));
        Screens.tap(again, "我的好友");
        Activity pick = ProgramStart.launch(Screens.next(again));
        Screens.tap(pick, "选择更多联系人");
        Activity many = ProgramStart.launch(Screens.next(pick));
        Screens.tap(many, friend);
        Screens.tap(many, other);
        Screens.tap(many, "确定(2)");
        // With several friends a confirm screen opens, where a note can be written in etContent.
        Activity confirm = ProgramStart.launch(Screens.next(many));
        ((EditText) confirm.findViewById(R.id.etContent)).setText("一起用吧");
        Screens.tap(confirm, "确定");
        // The friend already has the first card waiting, so the note is looked for anywhere in
        // that list; the other friend had nothing, so exactly two items are expected.
        assertTrue(Screens.waitFor(() -> Chat.waiting(friend).stream().anyMatch(m -> "一起用吧".equals(m.getString("m")))
                && Chat.waiting(other).size() == 2));
        // For the other friend the card comes first and the note second.
        assertEquals("SC", Chat.waiting(other).get(0).getString("mt"));
        assertEquals("一起用吧", Chat.waiting(other).get(1).getString("m"));
    }

    /** Another app's text shared to two contacts (选择更多联系人), with no main screen open, reaches both as plain chat. */
    @Test
    public void anotherAppsTextToTwoContactsReachesBoth() throws Exception {
        String me = Accounts.signIn(), one = Accounts.register(), two = Accounts.register();
        Core.makeFriends(me, one);
        Core.makeFriends(me, two);
        Contacts.load(me);
        // No main screen is opened here, so ClientTalker is served directly for the sends to go
        // out.
        MainScreen.serve(ClientTalker.class);
        // Opened as a share target for plain text, as another app's ACTION_SEND would open it.
        Activity pick = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), SelectConversationActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "今晚七点开会"));
        Screens.tap(pick, "选择更多联系人");
        Activity many = ProgramStart.launch(Screens.next(pick));
        Screens.tap(many, one);
        Screens.tap(many, two);
        Screens.tap(many, "确定(2)");
        Activity confirm = ProgramStart.launch(Screens.next(many));
        Screens.tap(confirm, "确定");
        // Each contact gets exactly one item, the text as plain chat in m, with no share card.
        assertTrue(Screens.waitFor(() -> Chat.waiting(one).size() == 1 && Chat.waiting(two).size() == 1));
        assertEquals("今晚七点开会", Chat.waiting(one).get(0).getString("m"));
        assertEquals("今晚七点开会", Chat.waiting(two).get(0).getString("m"));

        // a picture goes only to one contact (no code sends it to several): no 选择更多联系人
        Activity picture = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), SelectConversationActivity.class)
                .setAction(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1")));
        // The picture share opens the same screen with a stream Uri instead of text; only the
        // hidden tvMoreContact entry is checked.
        assertFalse(picture.findViewById(R.id.tvMoreContact).isShown());
    }
}
