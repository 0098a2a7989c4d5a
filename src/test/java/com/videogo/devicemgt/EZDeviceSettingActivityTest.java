/*
 * Changes an Ezviz camera's server password from its settings screen. The camera is added for the
 * signed-in user, and the settings activity is launched with the SDK's device info. The password
 * screen it opens saves a new password, and the test checks both the camera record from
 * CameraSteps.cameraList() and DataManager's verify code for the serial.
 */
package com.videogo.devicemgt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;
import com.velribex.CameraSteps;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.DataManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EZDeviceSettingActivityTest extends AppTestCase {

	@Test
	public void theServerPasswordOfAnEzvizCameraIsChangedOnTheServer() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addEzCamera("D12345678", "Shop", "ABCDEF");
		// the device info the Ezviz SDK gives the list, passed on as the list's "相关设置" does
		EZDeviceInfo info = new EZDeviceInfo();
		info.setDeviceSerial("D12345678");
		info.setDeviceName("Shop");
		Bundle bundle = new Bundle();
		bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", info);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EZDeviceSettingActivity.class);
		// The device info goes inside a Bundle under the extra "Bundle", not as a direct extra.
		intent.putExtra("Bundle", bundle);
		EZDeviceSettingActivity settings = (EZDeviceSettingActivity) ProgramStart.launch(intent);

		settings.findViewById(R.id.ez_setting_server_pwd).performClick();
		ModifyDeviceServerPwdActivity password = (ModifyDeviceServerPwdActivity) CameraSteps.follow(settings);
		((EditText) password.findViewById(R.id.edit_pwd)).setText("QWERTY");
		((EditText) password.findViewById(R.id.sure_edit_pwd)).setText("QWERTY");
		password.findViewById(R.id.btn_id_save_pwd).performClick();
		// Saving finishes the activity asynchronously; reading the records before then would still
		// see ABCDEF.
		CameraSteps.waitFor(password::isFinishing);

		assertEquals("QWERTY", CameraSteps.cameraList().getJSONArray("cameras").getJSONObject(0).getString("password"));
		assertEquals("QWERTY", DataManager.getInstance().getDeviceSerialVerifyCode("D12345678"));
	}
}
