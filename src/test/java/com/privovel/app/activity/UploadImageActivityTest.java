/*
 * Covers an image-upload request from a web page through the whole chain of screens. The page
 * starts an uploader, the uploader starts a picture selector, and the selector starts the system
 * picker. Each is launched from the intent its parent started for a result, and each result is
 * relayed back up by hand. The page must finally receive a success callback carrying the request's
 * result code.
 */
package com.privovel.app.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.privovel.app.Constant;
import com.privovel.app.MainScreen;
import com.privovel.app.Ui;
import com.privovel.app.Wait;
import com.privovel.app.activity.javascriptinterface.For_WebViewActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class UploadImageActivityTest extends AppTestCase {

    /** A page asks for a picture; the one picked shows, 开始上传 uploads it and the page gets its address. */
    @Test
    public void aPickedPictureIsUploadedAndItsAddressGivenToThePage() throws Exception {
        MainScreen.signIn();
        File picture = new File(Environment.getExternalStorageDirectory(), "photo.png");
        // A real 40×30 PNG is written to external storage so that the file URI handed back below
        // points at a picture that can be decoded.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        open.putExtra("url", Constant.DOWNLOAD_URL);
        WebViewActivity page = (WebViewActivity) ProgramStart.launch(open);
        For_WebViewActivity myjs = (For_WebViewActivity) shadowOf(page.getCurrentWebView()).getJavascriptInterface("myjs");

        // The resultCode '7' is expected back as the first callback argument in the assertion at
        // the end.
        myjs.runOnAndroidJavaScript("UPLOAD_IMAGES{callback:'onImage',resultCode:'7'}");
        ShadowActivity.IntentForResult upload = Wait.startedForResult(page);
        Activity uploader = ProgramStart.launch(upload.intent);
        ShadowActivity.IntentForResult select = Wait.startedForResult(uploader);
        Activity selector = ProgramStart.launch(select.intent);
        // no album here: the picker hands the choice to the system's
        ShadowActivity.IntentForResult pick = Wait.startedForResult(selector);
        // The system picker's answer is faked with RESULT_OK and the picture's file URI as its
        // data.
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The selector's own result, built from that answer, is passed up to the uploader.
        shadowOf(uploader).receiveResult(select.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // as on a device, unbinding a connection never bound throws at once (the screen's finish catches it)
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        Ui.tap(uploader, "开始上传");
        // The uploader finishing is taken as the end of the upload; its result is read only after
        // that.
        Wait.until("the upload", uploader::isFinishing);

        shadowOf(page).receiveResult(upload.intent, shadowOf(uploader).getResultCode(), shadowOf(uploader).getResultIntent());
        String call = shadowOf(page.getCurrentWebView()).getLastLoadedUrl();
        // The callback must start with "7" and a success object, and the address inside must
        // contain "/document/".
        assertTrue(call, call.startsWith("javascript:onImage(\"7\",{\"result\":\"success\"") && call.contains("/document/"));
    }
}
