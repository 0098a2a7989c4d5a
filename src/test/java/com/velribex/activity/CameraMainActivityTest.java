package com.velribex.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privovel.host.AppTestCase;
import com.privovel.xb.R;
import com.velribex.CameraSteps;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CameraMainActivityTest extends AppTestCase {

	/** The grid's cameras as the user reads them: name, status, and whether the default-password tip shows. */
	static List<String> shown(CameraMainActivity list) {
		GridView grid = (GridView) list.findViewById(R.id.device_gridView);
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			cells.add(((TextView) cell.findViewById(R.id.camera_item_name)).getText() + " / "
					+ ((TextView) cell.findViewById(R.id.camera_item_status)).getText()
					+ (cell.findViewById(R.id.camera_item_safety_tip).getVisibility() == View.VISIBLE ? " / tip" : ""));
		}
		return cells;
	}

	@Test
	public void myCamerasAreListedNotConnectedAndTheDefaultPasswordOneCarriesATip() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTA123456ABCDE", "Front door", "admin", "888888");
		CameraSteps.addCamera("HSL654321XYZ", "Garden", "admin", "pw1234");

		CameraMainActivity list = CameraSteps.openList();

		String unknown = list.getString(R.string.pppp_status_unknown);
		List<String> expected = new ArrayList<String>();
		expected.add("Front door / " + unknown + " / tip");
		expected.add("Garden / " + unknown);
		assertEquals(expected, shown(list));
	}
}
