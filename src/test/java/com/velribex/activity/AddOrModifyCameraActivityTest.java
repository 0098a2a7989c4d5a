/*
 * Drives the add-camera flow from the camera list. One camera is registered first. The list's menu
 * then opens the add screen through the entry named after the app followed by 摄像头, and the filled
 * form is submitted. The test waits for the add screen to finish, then checks the server's camera
 * list and the grid; both should end with the new camera after the existing one.
 */
package com.velribex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.privovel.host.AppTestCase;
import com.privovel.xb.R;
import com.velribex.CameraSteps;

import org.junit.Test;

import java.util.Arrays;

public class AddOrModifyCameraActivityTest extends AppTestCase {

	@Test
	public void aCameraAddedFromTheListIsKeptByTheServerAndJoinsTheList() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("HSL654321XYZ", "Garden", "admin", "pw1234");
		CameraMainActivity list = CameraSteps.openList();

		CameraSteps.menu(list, R.id.add_camera);
		CameraSteps.choose(list.getString(R.string.app_name) + "摄像头");
		AddOrModifyCameraActivity add = (AddOrModifyCameraActivity) CameraSteps.follow(list);
		((EditText) add.findViewById(R.id.editDID)).setText("vstb-100200-xyz");
		((EditText) add.findViewById(R.id.editName)).setText("Hall");
		((EditText) add.findViewById(R.id.editUser)).setText("admin");
		((EditText) add.findViewById(R.id.editPwd)).setText("hall2024");
		add.findViewById(R.id.btn_add_sure_Camera).performClick();
		CameraSteps.waitFor(add::isFinishing);

		// Index 1 because Garden was added first. The expected ID shows that the typed DID comes
		// back from the server upper-cased with its dashes dropped: vstb-100200-xyz becomes
		// VSTB100200XYZ.
		JSONObject hall = CameraSteps.cameraList().getJSONArray("cameras").getJSONObject(1);
		assertEquals("VSTB100200XYZ Hall admin hall2024", hall.getString("cameraId") + " " + hall.getString("cameraName")
				+ " " + hall.getString("account") + " " + hall.getString("password"));
		CameraSteps.waitFor(() -> CameraMainActivityTest.shown(list).size() == 2);
		assertEquals(Arrays.asList("Garden", "Hall"), CameraSteps.names(list));
	}
}
