/*
 * Opens the infrared remote screen of an IR device that carries a TV template with two learned
 * keys. It checks that pressing keys makes the home's server record the learned codes, in press
 * order. Device, template and key setup come from RemoteTestCase.
 */
package com.privovel.wsn.smarthome.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import standin.server.Home;

public class InfraredRemoteActivityTest extends RemoteTestCase {

    /**
     * The TV remote of an IR device opened, its learned power key pressed: the device sends the code;
     * then digit 1 from its number pad.
     */
    @Test
    public void pressesALearnedKey() throws Exception {
        signInWithHome("我的家");
        int ir = addDevice(64, "红外伴侣");
        RCKeyGroupItem tv = addTemplate(ir, 5, "客厅电视");
        // As the asserts below check, the code learned under key 1 is sent by the power button,
        // and the code under key 18 is sent by digit 1.
        learnKey(tv, 1, "A1B2C3");
        learnKey(tv, 18, "D1D1D1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfraredRemoteActivity.class);
        intent.putExtra("deviceObj", device(ir));
        InfraredRemoteActivity a = open(intent, InfraredRemoteActivity.class);
        // The switch can exist before it is enabled, and clicking a disabled view does nothing.
        waitFor(() -> shows(a, "客厅电视") && a.findViewById(R.id.remote_tv_switch) != null
                && a.findViewById(R.id.remote_tv_switch).isEnabled());
        click(a.findViewById(R.id.remote_tv_switch));
        waitFor(() -> !Home.emittedCodes(homeId, ir).isEmpty());
        // An exact list, so a repeated or extra emission fails.
        assertEquals(Collections.singletonList("A1B2C3"), Home.emittedCodes(homeId, ir));

        click(a.findViewById(R.id.remote_tv_num));
        click(dialog().findViewById(R.id.btn_item_1));
        // The number pad opens as a dialog; waiting for a second code keeps the ordered assert
        // from racing the send.
        waitFor(() -> Home.emittedCodes(homeId, ir).size() == 2);
        assertEquals(Arrays.asList("A1B2C3", "D1D1D1"), Home.emittedCodes(homeId, ir));
    }
}
