/*
 * Signs in, opens the main screen, goes to settings in the mine tab, taps 退出登录, confirms the
 * dialog, and checks that LoginActivity is started and the account is now a guest.
 */
package com.privovel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.app.activity.login.LoginActivity;
import com.privovel.app.util.AccountUtil;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** "退出登录" in the mine tab asks, then signs out and opens the login screen. */
public class LogoutTest extends AppTestCase {

    @Test
    public void signOutFromTheMineTab() throws Exception {
        MainScreen.signIn();
        TableMainActivity main = MainScreen.open();
        main.findViewById(R.id.tabMine).performClick();
        // Tab content appears after the click, so each step waits for the text it taps next.
        Wait.until("the settings tab", () -> ProgramStart.visibleTexts(main).contains("设置"));
        Ui.tap(main, "设置");
        Wait.until("the settings entries", () -> ProgramStart.visibleTexts(main).contains("关于"));
        Ui.tap(main, "退出登录");
        Wait.until("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The question is a dialog, and its confirmBtn carries out the sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();

        Intent login = Wait.started(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Being a guest after confirming shows the account itself was signed out, not only that
        // the screen changed.
        assertTrue(AccountUtil.isGuest(main));
    }
}
