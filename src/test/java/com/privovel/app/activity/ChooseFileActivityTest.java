/*
 * Drives a file upload started from a web page: the page's myjs bridge asks for a file, a chooser
 * screen opens a picker, the picked file is uploaded, and the chooser's result reaches the page as
 * a JavaScript callback. Results pass between screens by hand with receiveResult, using the
 * requests that next captures.
 */
package com.privovel.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.MainScreen;
import com.privovel.app.Screens;
import com.privovel.app.activity.javascriptinterface.For_WebViewActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ChooseFileActivityTest extends AppTestCase {

    /** A page asks for a file; the one picked is uploaded and its address handed back to the page. */
    @Test
    public void aPickedFileIsUploadedAndItsAddressGivenToThePage() throws Exception {
        MainScreen.signIn();
        byte[] content = "第三季度报告".getBytes(StandardCharsets.UTF_8);
        // The file is written to external storage so the picker the chooser opens can list it by
        // name.
        File file = new File(Environment.getExternalStorageDirectory(), "季度报告.txt");
        Files.write(file.toPath(), content);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        open.putExtra("url", Constant.DOWNLOAD_URL);
        WebViewActivity page = (WebViewActivity) ProgramStart.launch(open);
        // The interface the page registered as myjs is fetched from the WebView's shadow so the
        // test can call it as page script would.
        For_WebViewActivity myjs = (For_WebViewActivity) shadowOf(page.getCurrentWebView()).getJavascriptInterface("myjs");

        // UPLOAD_FILE names onFile as the callback the page is later told to run with the upload's
        // details; fileType '*' admits any file.
        myjs.runOnAndroidJavaScript("UPLOAD_FILE{fileType:'*',callback:'onFile'}");
        ShadowActivity.IntentForResult choose = next(page);
        Activity chooser = ProgramStart.launch(choose.intent);
        Screens.tap(chooser, "选择文件");
        ShadowActivity.IntentForResult pick = next(chooser);
        Activity picker = ProgramStart.launch(pick.intent);
        Screens.tap(picker, "季度报告.txt");
        // The picker's choice is delivered to the chooser before 上传 (upload) is tapped.
        shadowOf(chooser).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.tap(chooser, "上传");
        // Waiting for the chooser to finish ensures its result code and intent are set before they
        // are passed to the page.
        assertTrue(Screens.waitFor(chooser::isFinishing));

        shadowOf(page).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The callback reaches the page as a javascript: URL, the last one the WebView loaded.
        String call = shadowOf(page.getCurrentWebView()).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onFile("));
        // Cuts the prefix and the last two characters, leaving the JSON object passed to onFile.
        JSONObject uploaded = JSONObject.parseObject(call.substring("javascript:onFile(".length(), call.length() - 2));
        assertEquals("季度报告.txt", uploaded.getString("name"));
        // The returned url is percent-encoded, so it is decoded before checking that it ends with
        // the file name.
        assertTrue(uploaded.getString("url"), URLDecoder.decode(uploaded.getString("url"), "UTF-8").endsWith("/季度报告.txt"));
        // Fetching the returned url shows the server stored exactly the bytes written above.
        try (InputStream in = new URL(uploaded.getString("url")).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }

    /**
     * Polls until the activity has started another for a result and returns that request; the
     * one-element array lets the lambda keep what it found.
     */
    private static ShadowActivity.IntentForResult next(Activity activity) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        Screens.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return next[0];
    }
}
