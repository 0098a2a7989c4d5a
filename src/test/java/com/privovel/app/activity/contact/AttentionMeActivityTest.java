/*
 * Sets up a follower of the signed-in user's shop through Core, then opens the followers screen.
 * One test checks that the follower's row opens a screen carrying the follower's id. The other
 * checks that the closing "all loaded" row starts nothing.
 */
package com.privovel.app.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.privovel.app.R;
import com.privovel.app.Wait;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.Core;

/** The people following my shop are listed; a tap opens one. */
public class AttentionMeActivityTest extends AppTestCase {

    @Test
    public void myShopsFollowersAreListed() throws Exception {
        String me = Accounts.signIn();
        String fan = Accounts.register();
        // Core records the follow on the server side before the screen loads its list.
        Core.followShop(fan, me);

        Activity fans = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), AttentionMeActivity.class));
        // Waiting for both the follower and the end row makes sure loading has finished before a
        // row is tapped.
        Wait.until("the follower", () -> ProgramStart.visibleTexts(fans).contains(fan) && ProgramStart.visibleTexts(fans).contains("全部加载完成"));

        ListView lv = fans.findViewById(R.id.serviceListView);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // The started screen receives the follower's number under the "id" extra.
        assertEquals(fan, Wait.started(fans).getStringExtra("id"));
    }

    /** A tap on the end row (全部加载完成) under the followers opens nothing. */
    @Test
    public void tappingTheEndRowOpensNothing() throws Exception {
        String me = Accounts.signIn();
        Core.followShop(Accounts.register(), me);

        Activity fans = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), AttentionMeActivity.class));
        Wait.until("the end row", () -> ProgramStart.visibleTexts(fans).contains("全部加载完成"));

        ListView lv = fans.findViewById(R.id.serviceListView);
        // With one follower at position 0, position 1 is the end row.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        // A null next activity shows that the tap started nothing.
        assertNull(shadowOf(fans).getNextStartedActivity());
    }
}
