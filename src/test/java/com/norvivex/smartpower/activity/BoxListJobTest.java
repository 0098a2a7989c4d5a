/*
 * Follows the home settings' box entry. After a home is created and a box is added, tapping the
 * entry must start BoxLoginActivity. That screen finishes on its own and starts
 * BoxDeviceListActivity, whose list must show the box's name and MAC.
 */
package com.norvivex.smartpower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norvivex.smartpower.BoxTestCase;
import com.privovel.host.Homes;
import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.fragment.HomeSettingsActivity;
import com.privovel.xb.R;

import org.junit.Test;

/** The home settings' box entry signs in to the box platform and lists my boxes. */
public class BoxListJobTest extends BoxTestCase {

    @Test
    public void theBoxEntryListsMyBoxes() throws Exception {
        Homes.createAndEnter("我的家");
        addBox("A1B2C3D4E5F6", "客厅电箱", "8888", "深圳");

        Activity settings = launch(HomeSettingsActivity.class);
        click(settings, R.id.norvivex_distribution_box);
        Intent login = ProgramStart.next(settings);
        assertEquals(BoxLoginActivity.class.getName(), login.getComponent().getClassName());

        final Activity boxLogin = launch(login);
        // The login screen finishing by itself marks its sign-in as done; only then is the intent
        // it started read.
        assertTrue(waitFor(boxLogin::isFinishing));
        Intent list = ProgramStart.next(boxLogin);
        assertEquals(BoxDeviceListActivity.class.getName(), list.getComponent().getClassName());

        Activity boxes = launch(list);
        assertTrue(waitForText(boxes, "客厅电箱"));
        assertTrue(ProgramStart.visibleTexts(boxes).contains("A1B2C3D4E5F6"));
    }
}
