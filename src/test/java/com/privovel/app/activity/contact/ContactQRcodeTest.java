/*
 * Walks from the main screen to the user's profile and QR card. The test reads the card's bitmap
 * pixels and decodes them with the ZXing reader to check what the code holds. It then starts a
 * scan from the main screen and feeds back a faked scanner result. The decoded text must show as a
 * toast.
 */
package com.privovel.app.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ContactQRcodeTest extends AppTestCase {

    /** My QR card holds my address; a scan started from the menu shows what was read. */
    @Test
    public void myQrCardShowsMyCodeAndAScanShowsWhatWasRead() throws Exception {
        String me = MainScreen.signIn();
        TableMainActivity main = MainScreen.open();
        main.findViewById(R.id.tabMine).performClick();
        // The user's own row reads as the number in parentheses, and it appears once the "mine"
        // tab has loaded.
        Screens.waitFor(() -> ProgramStart.visibleTexts(main).contains("(" + me + ")"));
        Screens.tap(main, "(" + me + ")");
        Activity profile = ProgramStart.launch(Screens.next(main));
        Screens.waitFor(() -> ProgramStart.visibleTexts(profile).contains("二维码名片"));
        Screens.tap(profile, "二维码名片");
        Activity card = ProgramStart.launch(Screens.next(profile));

        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.imgQr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // The pixels are copied out as ARGB ints, the form RGBLuminanceSource expects.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The code must hold a fixed address prefix followed by the signed-in number.
        assertEquals("http://qr.app.example/qrui/" + me, read);

        main.openQrSearch();
        // openQrSearch must start the capture screen for a result, as checked next.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        Bundle scanned = new Bundle();
        scanned.putString("result", read);
        // The scanner's answer is faked with the decoded text under the "result" key.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtras(scanned));
        assertTrue(Screens.toasted(read));
    }
}
