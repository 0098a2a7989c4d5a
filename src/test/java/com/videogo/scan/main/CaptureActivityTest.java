/*
 * Adds an Ezviz camera from the camera list's menu through CaptureActivity, then checks the
 * server's camera record and the list's names.
 */
package com.videogo.scan.main;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.privovel.host.AppTestCase;
import com.privovel.xb.R;
import com.velribex.CameraSteps;
import com.velribex.activity.CameraMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CaptureActivityTest extends AppTestCase {

	@Test
	public void anEzvizCameraAddedFromTheListIsKeptByTheServerAndJoinsTheList() throws Exception {
		CameraSteps.signIn();
		CameraMainActivity list = CameraSteps.openList();

		CameraSteps.menu(list, R.id.add_camera);
		CameraSteps.choose("海康/萤石摄像头");
		CaptureActivity add = (CaptureActivity) CameraSteps.follow(list);
		((EditText) add.findViewById(R.id.ez_capture_serial)).setText("c60123456");
		((EditText) add.findViewById(R.id.ez_capture_verify_code)).setText("QWERTY");
		((EditText) add.findViewById(R.id.ez_capture_name)).setText("Office");
		add.findViewById(R.id.ez_capture_add).performClick();
		// The add completes asynchronously; the test waits until the latest dialog shows a "以后再说"
		// button before pressing it.
		CameraSteps.waitFor(() -> CameraSteps.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "以后再说") != null);
		CameraSteps.press("以后再说");

		JSONObject office = CameraSteps.cameraList().getJSONArray("cameras").getJSONObject(0);
		// The serial typed in lower case is kept in upper case, with the verify code as password
		// and manufacturers 3.
		assertEquals("C60123456 Office 3 QWERTY", office.getString("cameraId") + " " + office.getString("cameraName")
				+ " " + office.getIntValue("manufacturers") + " " + office.getString("password"));
		// The list refreshes asynchronously, hence the wait before comparing names.
		CameraSteps.waitFor(() -> CameraSteps.names(list).size() == 1);
		assertEquals(Arrays.asList("Office"), CameraSteps.names(list));
		// its state would come from the Ezviz cloud, which the stand-in SDK cannot reach
		CameraSteps.waitFor(() -> ShadowToast.showedToast("萤石云服务不可用（未连接）"));
	}
}
