/*
 * Checks that the alarm pop-up switch, reached from the list's setting_alerm menu item, starts on.
 * Turning it off and saving must close the screen, and the switch must still be off when the
 * screen is opened again from the same list.
 */
package com.velribex.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.privovel.host.AppTestCase;
import com.privovel.xb.R;
import com.velribex.CameraSteps;

import org.junit.Test;

public class CameraUserAlarmActivityTest extends AppTestCase {

	@Test
	public void turningTheAlarmPopUpOffIsKept() throws Exception {
		CameraSteps.signIn();
		CameraMainActivity list = CameraSteps.openList();
		CameraSteps.menu(list, R.id.setting_alerm);
		CameraUserAlarmActivity settings = (CameraUserAlarmActivity) CameraSteps.follow(list);
		ToggleButton popUp = (ToggleButton) settings.findViewById(R.id.tb_alarm_bounced_switch);
		assertTrue(popUp.isChecked());

		popUp.performClick();
		settings.findViewById(R.id.camera_user_save_button).performClick();
		// Checked right after the click, so saving finishes the screen without waiting on anything
		// queued.
		assertTrue(settings.isFinishing());

		CameraSteps.menu(list, R.id.setting_alerm);
		CameraUserAlarmActivity again = (CameraUserAlarmActivity) CameraSteps.follow(list);
		assertFalse(((ToggleButton) again.findViewById(R.id.tb_alarm_bounced_switch)).isChecked());
	}
}
