/*
 * Adds a box with two channels, opens the energy screen from the dashboard, and checks that both
 * circuits are listed by name.
 */
package com.norvivex.smartpower.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvivex.smartpower.BoxTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

import standin.server.Box;

/** The energy screen lists last month's consumption of each circuit. */
public class BoxEnergyJobTest extends BoxTestCase {

    @Test
    public void lastMonthsEnergyIsListedPerCircuit() throws Exception {
        addBox("E1B2C3D4E5F6", "客房电箱", "8888", "深圳");
        Box.addChannel("E1B2C3D4E5F6", 1, "照明");
        Box.addChannel("E1B2C3D4E5F6", 2, "热水器");

        Activity energy = openFrom(dashboard(), R.id.electric_quantity);
        // The energy list fills after launch, so the test polls for the second circuit before it
        // reads the first.
        assertTrue(waitForText(energy, "热水器"));
        assertTrue(ProgramStart.visibleTexts(energy).contains("照明"));
    }
}
