/*
 * Checks that an alarm saved in the local database for the signed-in user's camera appears in that
 * camera's alarm log. The log is reached by tapping the camera in the grid and choosing 消息查看. The
 * row is written before the list opens. The expected texts show that the stored type Motion Alarm
 * is displayed as a translated label, next to the camera's name and the stored time.
 */
package com.velribex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;
import com.velribex.CameraSteps;
import com.velribex.util.DatabaseUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class AlarmLogActivityTest extends AppTestCase {

	@Test
	public void theCamerasAlarmsAreListedWithTheCameraNameAndTime() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTA300400ALARM", "Porch", "admin", "porch1");
		// what BridgeService saved when the camera raised its alarms
		DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());
		db.open();
		db.insertAlarmLogToDB("VSTA300400ALARM", "Motion Alarm", "2026-03-01 08:15:00");
		db.close();
		CameraMainActivity list = CameraSteps.openList();

		GridView grid = (GridView) list.findViewById(R.id.device_gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		CameraSteps.choose("消息查看");
		AlarmLogActivity log = (AlarmLogActivity) CameraSteps.follow(list);

		assertEquals(Arrays.asList("报警日志", "Porch", "移动侦测报警", "2026-03-01 08:15:00"), ProgramStart.visibleTexts(log));
	}
}
