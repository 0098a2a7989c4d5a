/*
 * Opens EZRealPlayActivity for channel 1 of an added Ezviz camera and checks the quality button.
 * The button first shows the HD text. After the user chooses smooth, a change the unreachable
 * cloud refuses, it shows a failure toast and keeps the HD text instead of the choice.
 */
package com.videogo.ui.realplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;
import com.velribex.CameraSteps;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class EZRealPlayActivityTest extends AppTestCase {

	@Test
	public void aQualityTheEzvizCloudDidNotSetIsNotShownAsChosen() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addEzCamera("D12345678", "Shop", "ABCDEF");
		// the camera list sets up the Ezviz SDK
		CameraSteps.openList();
		// channel 1 of the device, passed on as the list's play action does
		EZDeviceInfo device = new EZDeviceInfo();
		device.setDeviceSerial("D12345678");
		device.setDeviceName("Shop");
		EZCameraInfo camera = new EZCameraInfo();
		camera.setDeviceSerial("D12345678");
		camera.setCameraNo(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EZRealPlayActivity.class);
		intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", camera);
		// Camera and device info go straight in as extras here, unlike the settings screen's
		// nested Bundle.
		intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", device);
		EZRealPlayActivity play = (EZRealPlayActivity) ProgramStart.launch(intent);
		Button quality = (Button) play.findViewById(R.id.realplay_quality_btn);
		assertEquals(play.getString(R.string.quality_hd), quality.getText().toString());

		// the user picks smooth; the Ezviz cloud can't be reached here, so the device keeps its level
		quality.performClick();
		// Idling the main looper runs the UI work the click posted, so the quality choices exist
		// before choose() picks one.
		shadowOf(Looper.getMainLooper()).idle();
		// The toast count is taken before choosing, so the wait only ends on a toast shown after
		// the choice.
		int toasts = ShadowToast.shownToastCount();
		CameraSteps.choose(play.getString(R.string.quality_flunet));
		CameraSteps.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("清晰度设置失败", ShadowToast.getTextOfLatestToast());
		assertEquals(play.getString(R.string.quality_hd), quality.getText().toString());
	}
}
