/*
 * Tests the TF-card recordings screen by launching it with a camera bean and feeding search
 * results straight into the camera service's SDK callbacks, as the camera would. HSL cameras
 * answer with one CallBack_RecordFileList per file; VST cameras answer with JSON through
 * CallBack_RecordFileListV2. The screen groups files by day, newest day and newest file first. The
 * main looper is idled after the callbacks so the UI updates run before the views are read.
 */
package com.velribex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;
import com.velribex.CameraSteps;
import com.velribex.bean.WsnCameraBean;
import com.velribex.service.BridgeService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PlayBackTFActivityTest extends AppTestCase {

	/** The camera service the SDK calls back; stopped after each test, as the app stops it. */
	private ServiceController<BridgeService> service;

	/**
	 * Builds the service only after the screen is open and keeps its controller so stopService
	 * destroys it.
	 */
	private BridgeService sdkCallbacks() {
		service = Robolectric.buildService(BridgeService.class).create();
		return service.get();
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** The recordings screen as the list opens it for a camera (connected as connection userId, or not). */
	static PlayBackTFActivity open(String cameraId, long userId) throws Exception {
		WsnCameraBean camera = new WsnCameraBean();
		camera.setCameraId(cameraId);
		camera.setCameraName("Yard");
		camera.setUserId(userId);
		// The type follows the connection: 100 when a userId is given, 0 when it is not.
		camera.setCameraType(userId > 0 ? 100 : 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackTFActivity.class);
		intent.putExtra("device", camera);
		// signIn is called here and its result becomes the userNumber extra, so the tests need not
		// sign in first.
		intent.putExtra("userNumber", CameraSteps.signIn());
		return (PlayBackTFActivity) ProgramStart.launch(intent);
	}

	@Test
	public void theCamerasRecordingsAreGroupedByDayNewestFirstAndTheTappedOnePlays() throws Exception {
		PlayBackTFActivity recordings = open("HSL700800PLAYB", 9);
		BridgeService sdkCallbacks = sdkCallbacks();

		// the camera's card answers the search, one file at a time
		sdkCallbacks.CallBack_RecordFileList(9, 3, "rec_0301_1000.h264", "2026-03-01 10:00:00", 4000);
		sdkCallbacks.CallBack_RecordFileList(9, 3, "rec_0302_0900.h264", "2026-03-02 09:00:00", 5000);
		sdkCallbacks.CallBack_RecordFileList(9, 3, "rec_0302_1800.h264", "2026-03-02 18:00:00", 6000);
		shadowOf(Looper.getMainLooper()).idle();

		ExpandableListView days = (ExpandableListView) recordings.findViewById(R.id.listview);
		List<String> shown = new ArrayList<String>();
		for (int g = 0; g < days.getExpandableListAdapter().getGroupCount(); g++) {
			View group = days.getExpandableListAdapter().getGroupView(g, true, null, days);
			shown.add(((TextView) group.findViewById(R.id.playback_group_name)).getText() + " "
					+ ((TextView) group.findViewById(R.id.playback_group_count)).getText());
		}
		assertEquals("[2026-03-02 2个录像, 2026-03-01 1个录像]", shown.toString());

		View first = days.getExpandableListAdapter().getChildView(0, 0, false, null, days);
		// Within a day the newest file comes first, so child 0 of the 03-02 group is the 18:00
		// file, not the 09:00 one.
		assertEquals("2026-03-02 18:00:00", ((TextView) first.findViewById(R.id.playback_child_time)).getText().toString());
		days.expandGroup(0);
		// The group is expanded first so that flat position 1, right after the group header at 0,
		// is child 0 of group 0.
		days.performItemClick(first, 1, days.getExpandableListAdapter().getChildId(0, 0));
		PlayBackActivity player = (PlayBackActivity) CameraSteps.follow(recordings);
		assertEquals("当前文件:2026-03-02 18:00:00",
				((TextView) player.findViewById(R.id.lst_menu_items_title)).getText().toString());
	}

	@Test
	public void vstRecordingsComeAsJsonAndAreDatedByTheirFileNames() throws Exception {
		PlayBackTFActivity recordings = open("VSTB700800JSONR", 9);
		BridgeService sdkCallbacks = sdkCallbacks();

		// The date comes from the filename's leading yyyyMMddHHmmss digits, so 20260302071500
		// becomes 2026-03-02 07:15:00. fileCount 2 with fileIndex 1 and 2 announce both replies.
		sdkCallbacks.CallBack_RecordFileListV2(9, "{\"filename\":\"20260302071500_010.h264\",\"size\":3000,\"fileCount\":2,\"fileIndex\":1}");
		sdkCallbacks.CallBack_RecordFileListV2(9, "{\"filename\":\"20260305221000_010.h264\",\"size\":3000,\"fileCount\":2,\"fileIndex\":2}");
		shadowOf(Looper.getMainLooper()).idle();

		ExpandableListView days = (ExpandableListView) recordings.findViewById(R.id.listview);
		View newest = days.getExpandableListAdapter().getGroupView(0, true, null, days);
		assertEquals("2026-03-05", ((TextView) newest.findViewById(R.id.playback_group_name)).getText().toString());
		View file = days.getExpandableListAdapter().getChildView(1, 0, false, null, days);
		assertEquals("2026-03-02 07:15:00", ((TextView) file.findViewById(R.id.playback_child_time)).getText().toString());
	}

	@Test
	public void aCameraThatDoesNotAnswerEndsOnTheNoRecordingsView() throws Exception {
		PlayBackTFActivity recordings = open("VSTA900100NOANS", 0);
		View none = recordings.findViewById(R.id.no_video);
		assertEquals(View.GONE, none.getVisibility());

		// Advances the main looper's clock by 20 seconds, so the screen's wait for an answer runs
		// out without real time passing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

		assertEquals(View.VISIBLE, none.getVisibility());
	}
}
