/*
 * Adds a box with two channels, opens its dashboard and, from there, the capacity screen. It
 * checks that both channel names appear, along with the state text "照明.已断", in which the channel
 * name and its state are joined by a dot.
 */
package com.norvivex.smartpower.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvivex.smartpower.BoxTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

import java.util.List;

import standin.server.Box;

/** A box's dashboard reads its channels' live data and hands them to the box screens. */
public class BoxDashboardJobTest extends BoxTestCase {

    @Test
    public void theDashboardShowsTheBoxChannelsOnItsScreens() throws Exception {
        addBox("B1B2C3D4E5F6", "厨房电箱", "8888", "深圳");
        Box.addChannel("B1B2C3D4E5F6", 1, "照明");
        Box.addChannel("B1B2C3D4E5F6", 2, "空调");

        Activity main = dashboard();
        Activity capacity = openFrom(main, R.id.capacity_oc);
        List<String> texts = ProgramStart.visibleTexts(capacity);
        // Passing the visible texts as the assertion message prints the whole screen's text when a
        // check fails.
        assertTrue(texts.toString(), texts.contains("照明") && texts.contains("空调"));
        assertTrue(texts.toString(), texts.contains("照明.已断"));
    }
}
