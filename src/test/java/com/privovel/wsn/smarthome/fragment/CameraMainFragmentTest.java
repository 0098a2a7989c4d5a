package com.privovel.wsn.smarthome.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.privovel.host.AppTestCase;
import com.privovel.xb.R;
import com.velribex.CameraSteps;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraMainFragmentTest extends AppTestCase {

	@Test
	public void theSmartHomeTabsCameraPageListsMyCameras() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTA555666MAINV", "Lobby", "admin", "lobby1");
		CameraSteps.addCamera("HSL555666MAINW", "Stairs", "admin", "stairs");
		// SmartHomeManageFragment shows this page (stage SMARTHOME_CAMERA_TYPE) in the main screen's smart-home tab
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CameraMainFragment page = new CameraMainFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

		final GridView grid = (GridView) page.getView().findViewById(R.id.device_gridView);
		CameraSteps.waitFor(() -> grid.getChildCount() == 2);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.camera_item_name)).getText().toString());
		}
		assertEquals(Arrays.asList("Lobby", "Stairs"), names);
	}
}
