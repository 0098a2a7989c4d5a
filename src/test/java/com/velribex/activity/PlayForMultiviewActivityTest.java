/*
 * Tests the multi-view screen opened from the list's frame_monitor menu. With all cameras online,
 * confirming the chooser opens the screen with each camera's name in its own pane. A connection
 * event fed straight into the camera service must then show the refused-password toast. A back
 * press must ask before the screen finishes.
 */
package com.velribex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.privovel.host.AppTestCase;
import com.privovel.xb.R;
import com.velribex.CameraSteps;
import com.velribex.bean.WsnCameraBean;
import com.velribex.service.BridgeService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayForMultiviewActivityTest extends AppTestCase {

	private ServiceController<BridgeService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void twoCamerasChosenForMultiViewAreShownSideBySideAndARefusedPasswordIsTold() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTA444555MULTA", "Left", "admin", "left01");
		CameraSteps.addCamera("VSTA444555MULTB", "Right", "admin", "right1");
		service = CameraSteps.service();
		CameraMainActivity list = CameraSteps.openList();
		String online = list.getString(R.string.pppp_status_online);
		CameraSteps.waitFor(() -> CameraMainActivityTest.shown(list).stream().allMatch(cell -> cell.contains(online)));

		CameraSteps.menu(list, R.id.frame_monitor);
		// with four cameras or fewer all are chosen already
		CameraSteps.press("确定");
		PlayForMultiviewActivity view = (PlayForMultiviewActivity) CameraSteps.follow(list);

		assertEquals("Left", ((TextView) view.findViewById(R.id.shownametopRight)).getText().toString());
		assertEquals("Right", ((TextView) view.findViewById(R.id.shownamebottomRight)).getText().toString());
		assertTrue(view.findViewById(R.id.showpptopRight).isShown());

		// the camera SDK calls the camera service back: the left camera's connection refused the password (status 101)
		GridView grid = (GridView) list.findViewById(R.id.device_gridView);
		// The event needs the userId the app gave the left camera's connection, read from the
		// first bean in the grid adapter.
		service.get().CallBack_Event(((WsnCameraBean) grid.getAdapter().getItem(0)).getUserId(), 101);
		// Runs the main looper's pending tasks so any UI work from the callback is done before the
		// toast is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksFirstAndTheMultiViewClosesOnlyWhenConfirmed() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTA444555MULTC", "Hall", "admin", "hall01");
		service = CameraSteps.service();
		CameraMainActivity list = CameraSteps.openList();
		String online = list.getString(R.string.pppp_status_online);
		CameraSteps.waitFor(() -> CameraMainActivityTest.shown(list).stream().allMatch(cell -> cell.contains(online)));
		CameraSteps.menu(list, R.id.frame_monitor);
		CameraSteps.press("确定");
		PlayForMultiviewActivity view = (PlayForMultiviewActivity) CameraSteps.follow(list);

		// the user presses back: the screen asks before it stops watching
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// A dialog is showing and the screen has not finished, so the first press only asked.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(view.isFinishing());

		// Confirming in that dialog is what finishes the screen.
		CameraSteps.press("确定");
		assertTrue(view.isFinishing());
	}
}
