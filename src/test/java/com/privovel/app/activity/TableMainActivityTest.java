/*
 * Signs in, opens the main screen and checks which tab labels show. It then switches to the "mine"
 * tab and back to smart home. A second tap on the already selected smart-home tab is expected to
 * open the side drawer with its home-switching entry.
 */
package com.privovel.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;

import java.util.List;

public class TableMainActivityTest extends AppTestCase {

    /** The main screen after sign-in: smart home, messages and "mine" tabs (no business tab for a non-member), and the drawer. */
    @Test
    public void afterSignInTheMainScreenShowsItsTabsAndDrawer() throws Exception {
        MainScreen.signIn();
        TableMainActivity main = MainScreen.open();
        List<String> texts = ProgramStart.visibleTexts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("智能家居", "消息", "我的")));
        assertFalse(texts.contains("业务"));

        // The contacts entry (通讯录) appearing is the sign that the "mine" tab is now showing.
        main.findViewById(R.id.tabMine).performClick();
        assertTrue(Screens.waitFor(() -> ProgramStart.visibleTexts(main).contains("通讯录")));

        main.findViewById(R.id.tabSmartHome).performClick();
        // Waiting until smart home is the current tab makes the next tap a tap on the selected
        // tab, and the asserts below expect that tap to open the drawer.
        Screens.waitFor(() -> TableMainActivity.getCurrentTabId() == TableMainActivity.getTagSmartHome());
        main.findViewById(R.id.tabSmartHome).performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Frames are drawn before the drawer state and its texts are read.
        Screens.frames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertTrue(ProgramStart.visibleTexts(main).contains("切换家居"));
    }
}
