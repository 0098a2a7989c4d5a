/*
 * Drives ChatActivity and the screens it opens against server-side helpers: Accounts creates
 * users, Core makes friends and reports what the server passed on, and Chat lets a friend speak
 * and lists what waits for a user. Each test signs in, makes friends and usually serves
 * ClientTalker and loads contacts before launching the chat with the friend's account in the
 * "Number" extra. Screens a screen starts are launched by hand from the captured intent, and their
 * results are fed back with receiveResult, because Robolectric does not move between activities
 * itself.
 */
package com.privovel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privovel.app.Constant;
import com.privovel.app.MainScreen;
import com.privovel.app.Contacts;
import com.privovel.app.R;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.socket.ClientTalker;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.Places;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.server.Chat;
import standin.server.Core;
import standin.server.Standin;

/** Chat with a friend over the chat socket: what I write reaches the server, what the friend writes shows; my location reaches the friend; a message forwarded to several friends reaches each; a name card's contact can be picked once the contacts reload. */
public class ChatActivityTest extends AppTestCase {

    /**
     * The Places shadow is in force here, so Places.only below decides which address the platform
     * gives for the phone's position.
     */
    @Test
    @Config(shadows = Places.class)
    public void writeToAFriendAndReadTheAnswer() throws Exception {
        String me = Accounts.signIn();
        String friend = Accounts.register();
        Core.makeFriends(me, friend);
        // Serving ClientTalker lets the send reach the server; the second test leaves the service
        // unbindable instead.
        MainScreen.serve(ClientTalker.class);
        Contacts.load(me);

        Activity chat = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("Number", friend));
        ((EditText) chat.findViewById(R.id.msg_et)).setText("晚上一起吃饭吗");
        chat.findViewById(R.id.send_btn).performClick();
        // Polls Core.lastTalk until it holds the typed text, which shows the send crossed the
        // socket to the server.
        Wait.until("the server to pass it on", () -> "晚上一起吃饭吗".equals(Core.lastTalk(friend, me)));

        // The reply travels the other way: Chat.say sends it from the friend to me, and the chat
        // must show it.
        Chat.say(friend, me, "好啊，七点见");
        Wait.until("the answer shown", () -> ProgramStart.visibleTexts(chat).contains("好啊，七点见"));
        // Checked after the reply arrives, so both sides of the talk are on screen together.
        assertTrue(ProgramStart.visibleTexts(chat).contains("晚上一起吃饭吗"));

        // "+": the panel of pictures, name cards and locations
        chat.findViewById(R.id.btnTypeSelect).performClick();
        // The panel is a PopupWindow, so it is found through the application's shadow rather than
        // among the activity's views.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Wait.until("the panel", panel::isShowing);
        Ui.tap(panel.getContentView(), "位置");
        // ShareLocation is started for a result; the captured request is launched here by hand and
        // later used to route the result back to the chat.
        ShadowActivity.IntentForResult where = Wait.startedForResult(chat);
        assertEquals(ShareLocation.class.getName(), where.intent.getComponent().getClassName());

        // the phone's GPS position and its address, as the platform gives them, go to the friend
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        // The last known GPS fix is set before ShareLocation launches, so it is already in place
        // when the screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Maps exactly this latitude and longitude to an address and district, which the share
        // screen then shows and sends.
        Places.only(31.2304, 121.4737, "上海市黄浦区人民大道200号", "黄浦区");
        Activity share = ProgramStart.launch(where.intent);
        Wait.until("the address", () -> ProgramStart.visibleTexts(share).contains("上海市黄浦区人民大道200号"));
        Ui.tap(share, "发送");
        // Waiting for the screen to finish ensures its result code and intent are set before they
        // are read on the next line.
        Wait.until("the place picked", share::isFinishing);
        // The share screen's result is handed to the chat by hand, together with the request that
        // started it.
        shadowOf(chat).receiveResult(where.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        // A location message waiting for the friend has mt "SLT" and carries the address inside
        // its sc field.
        Wait.until("the friend to get it", () -> Chat.waiting(friend).stream().anyMatch(m -> "SLT".equals(m.getString("mt")) && m.getString("sc").contains("上海市黄浦区人民大道200号")));
    }

    /** Text written before the chat socket has connected stays in the chat; the screen goes on. */
    @Test
    public void textWrittenBeforeTheSocketConnectsStaysShown() throws Exception {
        String me = Accounts.signIn();
        String friend = Accounts.register();
        Core.makeFriends(me, friend);
        Contacts.load(me);
        // the chat service is bound but has not connected yet
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(RuntimeEnvironment.getApplication(), ClientTalker.class));

        // No ClientTalker is served in this test, so the chat opens while its socket is still
        // unconnected.
        Activity chat = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("Number", friend));
        ((EditText) chat.findViewById(R.id.msg_et)).setText("到家了吗");
        chat.findViewById(R.id.send_btn).performClick();
        // Only the local display is checked; nothing waits on the server, because the socket never
        // connected.
        Wait.until("the message shown", () -> ProgramStart.visibleTexts(chat).contains("到家了吗"));
    }

    /**
     * Sends one message, then forwards it through the long-press menu and the multi-select contact
     * picker to two other friends, and checks that each receives it.
     */
    @Test
    public void forwardAMessageToTwoFriends() throws Exception {
        String me = MainScreen.signIn(), friend = Accounts.register(), one = Accounts.register(), two = Accounts.register();
        Core.makeFriends(me, friend);
        Core.makeFriends(me, one);
        Core.makeFriends(me, two);
        MainScreen.open();
        Contacts.load(me);
        Activity chat = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("Number", friend));
        ((EditText) chat.findViewById(R.id.msg_et)).setText("周末去爬山");
        chat.findViewById(R.id.send_btn).performClick();
        Wait.until("the message shown", () -> ProgramStart.visibleTexts(chat).contains("周末去爬山"));

        // long-press it → 转发 → 选择更多联系人, both friends checked → 确定
        ArrayList<View> shown = new ArrayList<>();
        // The message bubble is found by its text among all views in the chat window, and the
        // first match is long-pressed.
        chat.getWindow().getDecorView().findViewsWithText(shown, "周末去爬山", View.FIND_VIEWS_WITH_TEXT);
        shown.get(0).performLongClick();
        // the menu (the main screen's smart-home tab may show its loading dialogs meanwhile)
        ArrayList<View> forward = new ArrayList<>();
        // Every shown dialog is searched, not only the latest, because another dialog can sit on
        // top of the menu; matches collect in forward across polls.
        Wait.until("the menu", () -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing())
                    d.getWindow().getDecorView().findViewsWithText(forward, "转发", View.FIND_VIEWS_WITH_TEXT);
            return !forward.isEmpty();
        });
        // Tapping from the root view of the found text keeps Ui.tap inside that dialog's window.
        Ui.tap(forward.get(0).getRootView(), "转发");
        // Each picker is started by the screen before it and is launched here from the captured
        // intent.
        Activity select = ProgramStart.launch(Wait.started(chat));
        Ui.tap(select, "选择更多联系人");
        Activity contacts = ProgramStart.launch(Wait.started(select));
        Ui.tap(contacts, one);
        Ui.tap(contacts, two);
        // The button label shows how many friends are checked, two here after both taps.
        Ui.tap(contacts, "确定(2)");
        // Forwarded messages carry their text in field m, and each friend's waiting list must hold
        // one with the original text.
        Wait.until("both friends to get it", () -> Chat.waiting(one).stream().anyMatch(m -> "周末去爬山".equals(m.getString("m")))
                && Chat.waiting(two).stream().anyMatch(m -> "周末去爬山".equals(m.getString("m"))));
    }

    /**
     * Opens the single-contact picker while the core server cannot be reached, so the picker
     * offers a reload; after the address is restored, the reload lists the friend and picking the
     * friend returns that account.
     */
    @Test
    public void pickANameCardOnceTheContactsReload() throws Exception {
        String me = Accounts.signIn(), friend = Accounts.register();
        Core.makeFriends(me, friend);
        MainScreen.serve(ClientTalker.class);

        // the chat's 名片 opens the picker; the phone holds no contacts yet and the core server can't be reached
        String server = Constant.server_gd;
        Constant.server_gd = "http://" + Standin.host() + ":9/";
        Activity pick;
        try {
            pick = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), SelectSingleConversationActivity.class));
            Wait.until("the reload offered", () -> pick.findViewById(R.id.contact_ReloadBtn).isShown());
        } finally {
            // Restored in finally so a failed wait cannot leave later steps on the unreachable
            // address; restoring it before the reload tap lets that reload succeed.
            Constant.server_gd = server;
        }
        Ui.tap(pick, "重新加载");
        Wait.until("the contacts listed", () -> ProgramStart.visibleTexts(pick).contains(friend));
        Ui.tap(pick, friend);
        // The picker answers with the chosen account under the user_id extra.
        assertEquals(friend, shadowOf(pick).getResultIntent().getStringExtra("user_id"));
    }

    /** A secure link a friend writes opens as written. */
    @Test
    public void aSecureLinkFromAFriendOpensAsWritten() throws Exception {
        String me = Accounts.signIn();
        String friend = Accounts.register();
        Core.makeFriends(me, friend);
        MainScreen.serve(ClientTalker.class);
        Contacts.load(me);

        Activity chat = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("Number", friend));
        // The friend sends the secure link as plain chat text.
        Chat.say(friend, me, "https://www.example.com/menu");
        Wait.until("the link shown", () -> ProgramStart.visibleTexts(chat).contains("https://www.example.com/menu"));
        ArrayList<View> shown = new ArrayList<>();
        chat.getWindow().getDecorView().findViewsWithText(shown, "https://www.example.com/menu", View.FIND_VIEWS_WITH_TEXT);
        TextView link = (TextView) shown.get(0);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        // The link opens in WebViewActivity with the exact text as its url extra, scheme
        // unchanged.
        assertEquals("https://www.example.com/menu", Wait.started(WebViewActivity.class).getStringExtra("url"));
    }

    /** The face panel's backspace: a "]" typed without a "[" goes alone; a face before other text goes whole. */
    @Test
    public void theFaceBackspaceDeletesAStrayBracketOrAWholeFace() throws Exception {
        String me = Accounts.signIn(), friend = Accounts.register();
        Core.makeFriends(me, friend);
        MainScreen.serve(ClientTalker.class);
        // The cast to ChatActivity lets the face panel's key handler be called directly.
        ChatActivity chat = (ChatActivity) ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("Number", friend));
        EditText text = chat.findViewById(R.id.msg_et);
        text.setText("好的]");
        text.setSelection(text.length());
        // Key 20 is pressed as the backspace: with the cursor after a "]" that has no "[" before
        // it, only that one character goes.
        chat.keyClickedIndex(20);
        assertEquals("好的", text.getText().toString());

        text.setText("[static_3/]你好");
        // The cursor sits just after the face code, so the backspace removes all of [static_3/]
        // and leaves the text after it untouched.
        text.setSelection("[static_3/]".length());
        chat.keyClickedIndex(20);
        assertEquals("你好", text.getText().toString());
    }

}
