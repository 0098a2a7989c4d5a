/*
 * Opens the location-sharing screen, moves into its place search and types a query. Places is
 * shadowed to answer exactly one result, and the test waits for that address to show before
 * drawing frames of the search screen.
 */
package com.privovel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.host.AppTestCase;
import com.privovel.host.Places;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** 位置 → 搜索: a place search with fewer results than fill the screen shows them and draws. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareLocationSearchTest extends AppTestCase {

    @Test
    @Config(shadows = Places.class)
    public void aSearchWithOneResultDraws() throws Exception {
        // Seeding a single place leaves the result list with fewer rows than fill the screen,
        // which is the case under test.
        Places.only(39.9087, 116.3975, "北京市东城区东长安街1号", "东城区");
        Activity share = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), ShareLocation.class));
        Ui.tap(share, "搜索");
        // Robolectric does not start activities itself, so the search screen is launched from the
        // intent the share screen started for a result.
        Activity search = ProgramStart.launch(Wait.startedForResult(share).intent);
        ((EditText) search.findViewById(R.id.etSearch)).setText("东长安街");
        Ui.tap(search, "搜索");
        Wait.until("the place found", () -> ProgramStart.visibleTexts(search).contains("北京市东城区东长安街1号"));
        // Drawing frames under native graphics mode makes the short list render for real, not only
        // lay out.
        Screens.frames(search);
    }
}
