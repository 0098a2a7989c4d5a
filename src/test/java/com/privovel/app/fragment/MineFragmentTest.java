/*
 * Walks the mine tab from the server menu to two of its entries. The first is the 工具 grid
 * sub-menu, whose scan entry is driven by feeding a fake scanner result back to it. The second is
 * the path from 设置 to 关于, whose started intent must target AboutActivity.
 */
package com.privovel.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.Ui;
import com.privovel.app.activity.AboutActivity;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;

public class MineFragmentTest extends AppTestCase {

    /** The "mine" tab shows the menu file's tabs and entries; an entry opens its screen. */
    @Test
    public void theMineTabShowsTheServerMenuAndOpensItsEntries() throws Exception {
        MainScreen.signIn();
        TableMainActivity main = MainScreen.open();
        main.findViewById(R.id.tabMine).performClick();
        // 设置 appearing on screen marks that the server menu has loaded.
        assertTrue(Screens.waitFor(() -> ProgramStart.visibleTexts(main).contains("设置")));

        // a grid sub-menu
        Ui.tap(main, "工具");
        // Robolectric only records started intents, so the sub-menu activity is launched here from
        // the intent the tap produced.
        Activity tools = ProgramStart.launch(Screens.next(main));
        assertTrue(Screens.waitFor(() -> Screens.onScreen(tools, "扫一扫")));
        // its 扫一扫 shows what the scanner read
        Screens.tap(tools, "扫一扫");
        // receiveResult delivers the scanner's reply, with its text under the result extra, to the
        // screen that asked for it; that screen must then toast the text.
        shadowOf(tools).receiveResult(Screens.next(tools), Activity.RESULT_OK, new Intent().putExtra("result", "privovel-qr"));
        assertTrue(Screens.toasted("privovel-qr"));

        Screens.tap(main, "设置");
        Screens.waitFor(() -> ProgramStart.visibleTexts(main).contains("关于"));
        Screens.tap(main, "关于");

        Intent next = Screens.next(main);
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    }
}
