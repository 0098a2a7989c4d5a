/*
 * Runs the notice poll once after the server records a sign-in of the same account on another
 * phone. It then checks that QuitInfoActivity is started, that the app has dropped to a guest, and
 * that the screen explains the duplicate sign-in.
 */
package com.privovel.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privovel.app.MainScreen;
import com.privovel.app.Wait;
import com.privovel.app.activity.QuitInfoActivity;
import com.privovel.app.util.AccountUtil;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.server.Core;

/** The notice poll of the main screen; the same account signed in on another phone signs this one out. */
public class CheckNoticeIntentServiceTest extends AppTestCase {

    @Test
    public void aSignInOnAnotherPhoneSignsThisOneOut() throws Exception {
        String me = MainScreen.signIn();
        // a new process: no poll under way
        Field loading = CheckNoticeIntentService.class.getDeclaredField("loadNoticeIng");
        loading.setAccessible(true);
        loading.setBoolean(null, false);
        MainScreen.open();
        Core.signInElsewhere(me, "another-phone-android");

        // Exactly one started CheckNoticeIntentService is expected to run here.
        assertEquals(1, MainScreen.runStarted(CheckNoticeIntentService.class));
        Intent quit = Wait.started(QuitInfoActivity.class);
        // The sign-out has already happened by the time the quit screen is requested.
        assertTrue(AccountUtil.isGuest(RuntimeEnvironment.getApplication()));
        Activity info = ProgramStart.launch(quit);
        assertTrue(ProgramStart.visibleTexts(info).contains("您当前登陆账号出现重复登陆\n非本人操作请尽快修改密码"));
    }
}
