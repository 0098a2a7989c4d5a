package com.velribex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.privovel.host.AppTestCase;
import com.privovel.xb.R;
import com.velribex.CameraSteps;
import com.velribex.service.BridgeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class PlayForMultiviewActivityTest extends AppTestCase {

	@Test
	public void twoCamerasChosenForMultiViewAreShownSideBySideAndARefusedPasswordIsTold() throws Exception {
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

		// the camera SDK calls the camera service back: a camera's connection (user 0, the stand-in SDK made
		// none) refused the password (status 101)
		ServiceController<BridgeService> service = Robolectric.buildService(BridgeService.class).create();
		service.get().CallBack_Event(0, 101);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		service.destroy();
	}
}
