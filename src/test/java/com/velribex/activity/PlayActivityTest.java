/*
 * Covers two ways into the player: a connected camera's 远程监控 menu in the grid, and an entry in the
 * camera's alarm log. The first test starts the camera service and waits for the online status
 * before tapping. The second never starts the service, so the player opened from the log stays on
 * its connecting dialog and refuses a snapshot with a toast.
 */
package com.velribex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;
import com.velribex.CameraSteps;
import com.velribex.service.BridgeService;
import com.velribex.util.DatabaseUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayActivityTest extends AppTestCase {

	private ServiceController<BridgeService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void watchingAConnectedCameraOpensItsPlayer() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTA123456ABCDE", "Front door", "admin", "888888");
		service = CameraSteps.service();
		CameraMainActivity list = CameraSteps.openList();
		String online = list.getString(R.string.pppp_status_online);
		// contains rather than equals, because this camera's 888888 password also adds the tip to
		// the cell text.
		CameraSteps.waitFor(() -> CameraMainActivityTest.shown(list).get(0).contains(online));

		GridView grid = (GridView) list.findViewById(R.id.device_gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		CameraSteps.choose("远程监控");

		assertEquals(PlayActivity.class, CameraSteps.follow(list).getClass());
	}

	@Test
	public void thePlayerOpenedFromAnAlarmShowsItIsConnectingAndTakesNoPicture() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTC777000PLAYR", "Front door", "admin", "888888");
		DatabaseUtil db = new DatabaseUtil(org.robolectric.RuntimeEnvironment.getApplication());
		db.open();
		db.insertAlarmLogToDB("VSTC777000PLAYR", "Motion Alarm", "2026-03-01 08:15:00");
		db.close();
		CameraMainActivity list = CameraSteps.openList();
		GridView grid = (GridView) list.findViewById(R.id.device_gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		CameraSteps.choose("消息查看");
		AlarmLogActivity log = (AlarmLogActivity) CameraSteps.follow(list);

		ListView entries = (ListView) log.findViewById(R.id.listView);
		// The row view is built from the adapter directly, so the click does not depend on the
		// list having laid out its children.
		entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
		PlayActivity player = (PlayActivity) CameraSteps.follow(log);

		assertEquals(player.getString(R.string.connecting),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
		player.findViewById(R.id.ptz_take_pic).performClick();
		// Polls for the refusal toast, which the player shows when no video has connected.
		CameraSteps.waitFor(() -> ShadowToast.showedToast("视频尚未连接，无法拍照"));
	}
}
