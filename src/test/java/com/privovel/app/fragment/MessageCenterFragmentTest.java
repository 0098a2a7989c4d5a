/*
 * Checks how read state carries over from the message center to the messages tab. The message
 * center is opened first so the system message is shown there. Then the main screen's tab must
 * list the system conversation without its unread dot, and its friend-request row must open
 * NewFriendRequestActivity. The row helper walks the view tree to find the list row for a title.
 */
package com.privovel.app.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.app.activity.MessageCenterActivity;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.contact.NewFriendRequestActivity;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.Core;

/** The messages tab lists my conversations from the server (system messages once opened read); one opens its screen. */
public class MessageCenterFragmentTest extends AppTestCase {

    @Test
    public void theMessagesTabListsConversationsAndOpensOne() throws Exception {
        String me = MainScreen.signIn();
        Core.systemMessage(me, "维护通知", "今晚停机维护", "");
        // A friend request from a freshly registered account gives the conversations list its 新的朋友
        // row.
        Core.requestFriend(Accounts.register(), me, "你好");
        // my system messages opened (as their notification does): the message itself stays unread
        Activity center = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
        Wait.until("the message", () -> ProgramStart.visibleTexts(center).contains("今晚停机维护"));
        assertEquals(Color.WHITE, ((TextView) center.findViewById(R.id.dateTv)).getCurrentTextColor());

        TableMainActivity main = MainScreen.open();
        main.findViewById(R.id.tabMessage).performClick();
        // All three titles must be visible together before any row is inspected.
        Wait.until("the conversations", () -> ProgramStart.visibleTexts(main).containsAll(java.util.List.of("系统消息", "维护通知", "新的朋友")));
        // row searches from the decor view; if no shown row matches, it returns null and this line
        // throws NullPointerException rather than failing an assertion.
        assertEquals(View.GONE, row(main.getWindow().getDecorView(), "系统消息").findViewById(R.id.imgUnread).getVisibility());

        Ui.tap(main, "新的朋友");
        // Only the started intent's component is checked; the friend-request screen itself is not
        // launched.
        Intent open = Wait.started(main);
        assertEquals(NewFriendRequestActivity.class.getName(), open.getComponent().getClassName());
    }

    /** The shown row of a list whose title reads title. */
    private static View row(View view, String title) {
        // A ListView's children are only its laid-out rows, so a title that has scrolled out of
        // view is not found.
        if (view instanceof ListView) {
            for (int i = 0; i < ((ListView) view).getChildCount(); i++) {
                TextView t = ((ListView) view).getChildAt(i).findViewById(R.id.tvTitle);
                // contentEquals compares against the CharSequence text without converting it, and
                // rows that are not shown are skipped.
                if (t != null && t.isShown() && title.contentEquals(t.getText())) {
                    return ((ListView) view).getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            // Other groups are searched depth first in child order, so with duplicate titles the
            // earliest row in the tree is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached for a plain view, or when nothing below this view matched.
        return null;
    }
}
