/*
 * Opens the settings hub and asks its views to bring the set_center entry into view, then checks
 * that the entry is on screen and that both labels are shown.
 */
package com.privovel.wsn.smarthome.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.privovel.wsn.smarthome.ui.HomeJobCase;
import com.privovel.xb.R;

import org.junit.Test;

public class HomeSettingsActivityTest extends HomeJobCase {

    /** The settings hub scrolls to its last entries, each with its word. */
    @Test
    public void hubScrollsToItsLastEntries() throws Exception {
        HomeSettingsActivity settings = settings();
        View center = settings.findViewById(R.id.set_center);
        // With immediate set to true, the parents scroll without animation. The idle that follows
        // runs the posted layout, so the visible rectangle reflects the scroll.
        center.requestRectangleOnScreen(new Rect(0, 0, center.getWidth(), center.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(center.getGlobalVisibleRect(new Rect()));
        assertTrue(shows(settings, "个人中心") && shows(settings, "设备管理"));
    }
}
