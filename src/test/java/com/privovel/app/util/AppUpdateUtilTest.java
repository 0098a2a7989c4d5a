/*
 * Tests how AppUpdateUtil handles an update description installed in memory with setInfo, plus the
 * module check WebViewActivity makes before loading a page. updateFile builds the JSON the parser
 * reads, with the version code and forceUpdate written as strings. The two version tests differ
 * only in forceUpdate, which is set either equal to the app's version code or one above it. The
 * @After reset clears the description that the static setInfo installed, so it cannot reach the
 * next test.
 */
package com.privovel.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privovel.app.MainScreen;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.Ui;
import com.privovel.app.activity.LoadModuleActivity;
import com.privovel.app.activity.UpdateVersionActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.service.UpdateVersionService;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import standin.server.Core;

/** The update file's rules: an optional new version only notifies, a forced one opens the update screen; modules. */
public class AppUpdateUtilTest extends AppTestCase {

    Application app;

    @Before
    public void signedIn() throws Exception {
        MainScreen.signIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void forgetTheUpdateFile() {
        AppUpdateUtil.setInfo(null);
    }

    private static void updateFile(int versionCode, int forceUpdate) throws Exception {
        // Example: with the app at version code N, updateFile(N + 1, N) describes a newer version
        // whose forceUpdate equals the current code.
        AppUpdateUtil.setInfo(AppUpdateUtil.getUpdataInfo("{\"VersionCode\":\"" + versionCode + "\",\"VersionName\":\"9.9.9\",\"forceUpdate\":\""
                + forceUpdate + "\",\"Description\":\"新功能\",\"module\":[]}", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void anOptionalNewVersionOnlyNotifies() throws Exception {
        // Here forceUpdate equals the current code; the forced test below passes N + 1 instead.
        updateFile(PrivovelApp.getVersionCode() + 1, PrivovelApp.getVersionCode());
        AppUpdateUtil.checkVer(app, null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The optional case posts notification 181818 and starts no activity.
        assertNotNull(shadowOf(nm).getNotification(181818));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A forced new version opens the update screen; 立即更新 downloads its apk and offers to install it. */
    @Test
    public void aForcedNewVersionOpensTheUpdateScreenWithNoWayToPutItOff() throws Exception {
        byte[] apk = "新版安装包".getBytes(StandardCharsets.UTF_8);
        // The served apk's bytes are a known string, so the installed file can be compared byte
        // for byte.
        Core.release("9.9.9", PrivovelApp.getVersionCode() + 1, PrivovelApp.getVersionCode() + 1, apk);
        updateFile(PrivovelApp.getVersionCode() + 1, PrivovelApp.getVersionCode() + 1);
        AppUpdateUtil.checkVer(app, null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateVersionActivity.class.getName(), next.getComponent().getClassName());

        Activity update = ProgramStart.launch(next);
        // The later button is hidden and back does not finish the screen, so a forced update
        // cannot be put off.
        assertEquals(View.GONE, update.findViewById(R.id.update_btn_later).getVisibility());
        update.onBackPressed();
        assertFalse(update.isFinishing());

        Ui.tap(update, "立即更新");
        // The tap only starts UpdateVersionService; runStarted runs it so the download happens.
        MainScreen.runStarted(UpdateVersionService.class);
        Intent[] install = new Intent[1];
        // A lambda can only capture effectively final locals, so a one-slot array keeps the intent
        // it saw; getNextStartedActivity removes each intent it returns, so it cannot be read
        // twice.
        assertTrue(Screens.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // Opening the install intent's data URI through the content resolver proves the downloaded
        // file holds exactly the served bytes.
        try (InputStream in = app.getContentResolver().openInputStream(install[0].getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void aPageOfAModuleNotYetDownloadedAsksForTheModule() throws Exception {
        Intent open = new Intent(app, WebViewActivity.class);
        // The path points into a module folder under the app cache directory that has not been
        // downloaded.
        open.putExtra("url", "APP_CACHE_DIR/files/PrivovelTask_server/WebContent/index.html");
        WebViewActivity page = (WebViewActivity) ProgramStart.launch(open);
        ShadowActivity.IntentForResult load = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoadModuleActivity.class.getName(), load.intent.getComponent().getClassName());
        // The page starts LoadModuleActivity for a result with request code 1907.
        assertEquals(1907, load.requestCode);
        // The WebView loads nothing while the module is missing.
        assertNull(shadowOf(page.getCurrentWebView()).getLastLoadedUrl());
    }
}
