/*
 * Signs in, serves CheckUpdateInfoService, opens AboutActivity and checks its version line, then
 * taps the check button and expects a toast saying this build is already the latest version.
 */
package com.privovel.app.activity;

import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.content.Intent;

import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.service.CheckUpdateInfoService;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AboutActivityTest extends AppTestCase {

    /** "about" checks the update file on the server; this build is its latest version. */
    @Test
    public void checkForUpdatesSaysThisIsTheLatestVersion() throws Exception {
        MainScreen.signIn();
        // The update service is served before the screen opens, so it is in place when the check
        // button is tapped.
        MainScreen.serve(CheckUpdateInfoService.class);
        Activity about = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        assertTrue(Screens.onScreen(about, "版本:2.4.0 (1912201004)"));

        about.findViewById(R.id.btnCheck).performClick();

        // The toast can come after the click returns, so its text is polled for through
        // Screens.waitFor rather than asserted at once.
        assertTrue(Screens.waitFor(() -> Screens.toasted("已经是最新版本")));
    }
}
