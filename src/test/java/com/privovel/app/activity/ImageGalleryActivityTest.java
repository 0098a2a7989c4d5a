/*
 * A web page asks through its myjs bridge for an image gallery of two PNG files, and the test
 * launches the gallery and checks that it opens on the second one. picture writes blank bitmaps of
 * chosen sizes, so the picture on screen can be told apart by its width and height, and shown
 * finds the bitmap on the pager's current page.
 */
package com.privovel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.app.Constant;
import com.privovel.app.MainScreen;
import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.activity.javascriptinterface.For_WebViewActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageGalleryActivityTest extends AppTestCase {

    /**
     * Writes an ARGB bitmap of the given size as PNG to external storage and returns its absolute
     * path, which serves as a gallery url.
     */
    private static String picture(String name, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A page shows its pictures in the gallery, opened at the picture asked for. */
    @Test
    public void aPageShowsItsPicturesInTheGallery() throws Exception {
        MainScreen.signIn();
        // The two sizes differ, so the loaded picture's size shows which one is on screen: 64 by
        // 48 means the second.
        String first = picture("first.png", 40, 30), second = picture("second.png", 64, 48);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        open.putExtra("url", Constant.DOWNLOAD_URL);
        WebViewActivity page = (WebViewActivity) ProgramStart.launch(open);
        For_WebViewActivity myjs = (For_WebViewActivity) shadowOf(page.getCurrentWebView()).getJavascriptInterface("myjs");

        // urls is a "|"-separated list, here with a trailing "|", and index is zero-based text, so
        // "1" asks for the second picture.
        myjs.runOnAndroidJavaScript("IMAGE_GALLERY{\"urls\":\"" + first + "|" + second + "|\",\"index\":\"1\"}");
        Activity gallery = ProgramStart.launch(Screens.next(page));
        // The indicator reads position over count: index 1 of two pictures gives 2/2.
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.gallery_indicator)).getText().toString());

        ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_pager);
        // Pictures load after launch, so the test polls until the current page holds a bitmap 64
        // pixels wide.
        assertTrue(Screens.waitFor(() -> shown(pager) != null && shown(pager).getWidth() == 64));
        assertEquals(48, shown(pager).getHeight());
    }

    /** The picture on the pager's current page, once loaded. */
    private static Bitmap shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView view = (ImageView) pager.getChildAt(i);
            // A page is current when its left edge equals the pager's horizontal scroll, so only
            // the visible page's bitmap is returned.
            if (view.getDrawable() instanceof BitmapDrawable && view.getLeft() == pager.getScrollX()) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            }
        }
        return null;
    }
}
