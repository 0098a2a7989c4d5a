package com.privovel.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.privovel.app.activity.login.AppFirstActivity;
import com.privovel.app.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    @Test
    public void withNoSavedAccountTheSplashLeadsToTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppFirstActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = ProgramStart.launch(launch);
        assertTrue(ProgramStart.visibleTexts(splash).contains(app.getString(com.privovel.app.R.string.app_name)));

        Intent next = ProgramStart.next(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = ProgramStart.launch(next);
        assertTrue(ProgramStart.visibleTexts(login).contains("登录"));
    }
}
