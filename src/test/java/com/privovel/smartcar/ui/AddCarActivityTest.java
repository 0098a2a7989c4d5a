/*
 * Types a malformed tracker id into the add-car screen and checks it is turned down on the spot
 * with a toast while the screen stays open.
 */
package com.privovel.smartcar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.privovel.smartcar.CarTestCase;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tracker id rule: 16 characters once its spaces are dropped; others are refused before anything is sent. */
public class AddCarActivityTest extends CarTestCase {

    @Test
    public void anIdThatIsNot16CharactersIsRefused() throws Exception {
        Activity add = launch(new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class));
        // Without its spaces this id is A1B2C3D4E5F6A7B, 15 characters, one short of 16.
        type(add, R.id.edit_imei, "A1 B2 C3 D4 E5 F6 A7 B");
        type(add, R.id.edit_device_name, "电动车");
        click(add.findViewById(R.id.btn_sure));
        assertEquals("智能车卫士UUID格式错误，请检查正确后再提交", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
