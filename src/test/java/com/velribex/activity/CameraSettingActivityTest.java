package com.velribex.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;
import com.velribex.CameraSteps;

import com.velribex.bean.WsnCameraBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class CameraSettingActivityTest extends AppTestCase {

	@Test
	public void aCameraThatIsNotConnectedCanOnlyBeEditedOrDeletedAndDeletingRemovesIt() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTB111222SETUP", "Attic", "admin", "attic1");
		CameraSteps.addCamera("VSTB333444STAYS", "Cellar", "admin", "cellar1");
		CameraMainActivity list = CameraSteps.openList();
		GridView grid = (GridView) list.findViewById(R.id.device_gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		CameraSteps.choose("相关设置");
		CameraSettingActivity settings = (CameraSettingActivity) CameraSteps.follow(list);

		assertEquals(0, ((ListView) settings.findViewById(R.id.settinglist)).getAdapter().getCount());
		ListView common = (ListView) settings.findViewById(R.id.editcameralist);
		common.performItemClick(common.getChildAt(1), 1, 1);
		CameraSteps.press("确定");
		CameraSteps.waitFor(settings::isFinishing);

		assertEquals(1, CameraSteps.cameraList().getJSONArray("cameras").size());
		CameraSteps.waitFor(() -> grid.getChildCount() == 1);
		assertEquals(Collections.singletonList("Cellar"), CameraSteps.names(list));
	}

	@Test
	public void theClockScreenOffersTheNtpServersToPickFrom() throws Exception {
		CameraSteps.signIn();
		WsnCameraBean camera = new WsnCameraBean();
		camera.setCameraId("VSTB111222SETUP");
		camera.setCameraName("Attic");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingDateActivity.class);
		intent.putExtra("device", camera);
		SettingDateActivity clock = (SettingDateActivity) ProgramStart.launch(intent);

		clock.findViewById(R.id.date_img_ntp_server_down).performClick();
		CameraSteps.choose("time.windows.com");
		assertEquals("time.windows.com", ((EditText) clock.findViewById(R.id.date_edit_ntp_server)).getText().toString());
	}
}
