package com.velribex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.privovel.host.AppTestCase;
import com.privovel.xb.R;
import com.velribex.CameraSteps;

import org.junit.Test;

public class PlayForMultiviewActivityTest extends AppTestCase {

	@Test
	public void twoCamerasChosenForMultiViewAreShownSideBySideWhileTheyConnect() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTA444555MULTA", "Left", "admin", "left01");
		CameraSteps.addCamera("VSTA444555MULTB", "Right", "admin", "right1");
		CameraMainActivity list = CameraSteps.openList();

		CameraSteps.menu(list, R.id.frame_monitor);
		// with four cameras or fewer all are chosen already
		CameraSteps.press("确定");
		PlayForMultiviewActivity view = (PlayForMultiviewActivity) CameraSteps.follow(list);

		assertEquals("Left", ((TextView) view.findViewById(R.id.shownametopRight)).getText().toString());
		assertEquals("Right", ((TextView) view.findViewById(R.id.shownamebottomRight)).getText().toString());
		assertTrue(view.findViewById(R.id.showpptopRight).isShown());
	}
}
