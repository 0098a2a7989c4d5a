/*
 * Walks the main screen from signing in and adding two cameras to the smart-home tab and its
 * camera entry, then reads the names in the camera grid. The tab stage is reset first because it
 * lives in a static field shared across tests.
 */
package com.privovel.wsn.smarthome.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.privovel.app.MainScreen;
import com.privovel.app.Screens;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.fragment.SmartHomeManageFragment;
import com.privovel.host.AppTestCase;
import com.privovel.xb.R;
import com.velribex.CameraSteps;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraMainFragmentTest extends AppTestCase {

	/** Job K1: a user with cameras opens the smart-home tab's drawer and its camera entry; the camera page lists them. */
	@Test
	public void theDrawersCameraEntryListsMyCameras() throws Exception {
		// A stage left by an earlier test in the same process would otherwise carry over into the
		// fragment this screen opens.
		SmartHomeManageFragment.currentstage = SmartHomeManageFragment.SMARTHOME_UNKNOWN_TYPE;
		MainScreen.signIn();
		CameraSteps.addCamera("VSTA555666MAINV", "Lobby", "admin", "lobby1");
		CameraSteps.addCamera("HSL555666MAINW", "Stairs", "admin", "stairs");
		TableMainActivity main = MainScreen.open();
		main.findViewById(R.id.tabSmartHome).performClick();
		Screens.waitFor(() -> TableMainActivity.getCurrentTabId() == TableMainActivity.getTagSmartHome());
		// The first tap switches tabs. This second tap is made only once the smart-home tab is
		// current, and it is the one that reaches the drawer holding the camera entry.
		main.findViewById(R.id.tabSmartHome).performClick();
		Screens.frames(main);
		// The entry's label is the app name followed by the camera word, so the tap follows
		// whatever app_name resolves to.
		Screens.tap(main, main.getString(R.string.app_name) + "摄像头");

		final GridView grid = (GridView) main.findViewById(R.id.device_gridView);
		// The grid is looked up once; the wait then polls its child count until exactly both
		// cameras are laid out.
		CameraSteps.waitFor(() -> grid != null && grid.getChildCount() == 2);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.camera_item_name)).getText().toString());
		}
		// The assertion requires the grid to list the cameras in the order they were added.
		assertEquals(Arrays.asList("Lobby", "Stairs"), names);
	}
}
