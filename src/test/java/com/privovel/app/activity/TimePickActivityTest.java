/*
 * Drives the time-picker request a web page sends through the JavaScript bridge. The test runs the
 * bridge command, captures the picker the page starts, confirms it unchanged and hands its result
 * back to the page by hand. It then checks the JavaScript URL the page loads for the named
 * callback.
 */
package com.privovel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.privovel.app.Constant;
import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.activity.javascriptinterface.For_WebViewActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The time picker a page opens (TIME_Picker): it starts at the page's time and hands the chosen one back as HH:mm. */
public class TimePickActivityTest extends AppTestCase {

    @Test
    public void thePagesTimeComesBackPaddedToItsCallback() throws Exception {
        MainScreen.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        open.putExtra("url", Constant.DOWNLOAD_URL);
        WebViewActivity page = (WebViewActivity) ProgramStart.launch(open);
        // The bridge object the page registered under "myjs" comes from the shadow WebView, so the
        // test can call it as page script would.
        For_WebViewActivity myjs = (For_WebViewActivity) shadowOf(page.getCurrentWebView()).getJavascriptInterface("myjs");

        // The initial time '7:5' has a one-digit hour and minute. Confirming it unchanged must
        // come back as "07:05", as asserted below.
        myjs.runOnAndroidJavaScript("TIME_Picker{callback:'onTime',initTime:'7:5'}");
        // Idling the main looper runs the work the bridge posted, so the picker start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        Activity picker = ProgramStart.launch(pick.intent);
        picker.findViewById(R.id.time_pick_confirm).performClick();

        // Robolectric does not route results between activities, so the picker's result code and
        // intent are delivered to the page directly.
        shadowOf(page).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("javascript:onTime(\"07:05\")", shadowOf(page.getCurrentWebView()).getLastLoadedUrl());
    }
}
