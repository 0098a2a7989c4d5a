/*
 * Checks the camera list's grid once the camera service runs. Each added camera should reach the
 * online status, and the expected list puts the safety tip only on the camera whose password is
 * 888888. shown() turns each grid cell into a "name / status[ / tip]" string, and other tests in
 * the package reuse it to wait on connection state. The service controller is kept in a field so
 * the @After method can destroy it.
 */
package com.velribex.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privovel.host.AppTestCase;
import com.privovel.xb.R;
import com.velribex.CameraSteps;
import com.velribex.service.BridgeService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

public class CameraMainActivityTest extends AppTestCase {

	/** The grid's cameras as the user reads them: name, status, and whether the default-password tip shows. */
	static List<String> shown(CameraMainActivity list) {
		GridView grid = (GridView) list.findViewById(R.id.device_gridView);
		List<String> cells = new ArrayList<String>();
		// Only the child views the grid has laid out are read, so a camera scrolled off screen
		// would be missing from the result.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			cells.add(((TextView) cell.findViewById(R.id.camera_item_name)).getText() + " / "
					+ ((TextView) cell.findViewById(R.id.camera_item_status)).getText()
					+ (cell.findViewById(R.id.camera_item_safety_tip).getVisibility() == View.VISIBLE ? " / tip" : ""));
		}
		return cells;
	}

	private ServiceController<BridgeService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void myCamerasAreListedOnlineAndTheDefaultPasswordOneCarriesATip() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTA123456ABCDE", "Front door", "admin", "888888");
		CameraSteps.addCamera("HSL654321XYZ", "Garden", "admin", "pw1234");
		service = CameraSteps.service();

		final CameraMainActivity list = CameraSteps.openList();

		// each camera answers its connection
		String online = list.getString(R.string.pppp_status_online);
		final List<String> expected = new ArrayList<String>();
		expected.add("Front door / " + online + " / tip");
		expected.add("Garden / " + online);
		// Polls until the whole list matches, so order matters: Front door, added first, must be
		// the first cell.
		CameraSteps.waitFor(() -> expected.equals(shown(list)));
	}
}
