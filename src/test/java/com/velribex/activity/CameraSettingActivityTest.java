/*
 * Exercises the per-camera settings screens end to end against a running camera service. Each test
 * signs in, registers a camera, starts the service, waits in the grid for the camera to go online,
 * and opens 相关设置 through openSettings. openAlarm and openRow pick a settings row by position, so
 * they depend on the row order for VST and HSL cameras. Some tests open a DeviceSDK connection of
 * their own, either to seed values on the camera first or to read back what the app wrote, through
 * answer and a temporary SettingsListener.
 */
package com.velribex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privovel.app.MainScreen;
import com.privovel.app.PrivovelApp;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.bean.DeviceAlarmNotice;
import com.privovel.wsn.smarthome.bean.DeviceAlarmNoticeDay;
import com.privovel.xb.R;
import com.velribex.CameraSteps;

import com.alibaba.fastjson.JSON;
import com.velribex.bean.WsnCameraBean;
import com.velribex.interfaces.SettingsListener;
import com.velribex.service.BridgeService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import hsl.p2pipcam.nativecaller.DeviceSDK;
import hsl.p2pipcam.nativecaller.NativeCaller;

import standin.server.Standin;

public class CameraSettingActivityTest extends AppTestCase {

	/**
	 * Set only by tests that start the camera service; it stays null in the clock test, which is
	 * why stopService checks it.
	 */
	private ServiceController<BridgeService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Opens 报警设置 (a VST camera's third setting) and waits until the camera has answered its alarm settings. */
	private static SettingAlarmActivity openAlarm(CameraSettingActivity settings) throws Exception {
		ListView items = (ListView) settings.findViewById(R.id.settinglist);
		items.performItemClick(items.getChildAt(2), 2, 2);
		final SettingAlarmActivity alarm = (SettingAlarmActivity) CameraSteps.follow(settings);
		// A sensitivity of 1 is taken as the sign that the camera's reply has filled the screen.
		// Returning earlier would let a test click on the screen's defaults instead of the
		// camera's values.
		CameraSteps.waitFor(() -> "1".equals(((TextView) alarm.findViewById(R.id.alerm_tv_sensitivity)).getText().toString()));
		return alarm;
	}

	/** The list's first camera, once online, tapped and 相关设置 picked: its settings screen. */
	private static CameraSettingActivity openSettings(CameraMainActivity list) throws Exception {
		String online = list.getString(R.string.pppp_status_online);
		// Waits for the first cell's status to end with the online text, so the settings menu is
		// picked from a connected camera.
		CameraSteps.waitFor(() -> CameraMainActivityTest.shown(list).get(0).endsWith(online));
		GridView grid = (GridView) list.findViewById(R.id.device_gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		CameraSteps.choose("相关设置");
		return (CameraSettingActivity) CameraSteps.follow(list);
	}

	/** The screen of the camera's setting row at position (TF卡设置 3; an HSL camera's 别名设置 4, 固件升级 7). */
	private static Activity openRow(CameraSettingActivity settings, int position) throws Exception {
		ListView items = (ListView) settings.findViewById(R.id.settinglist);
		items.performItemClick(items.getChildAt(position), position, position);
		return CameraSteps.follow(settings);
	}

	@Test
	public void aConnectedCameraKeepsTheAlarmSetOnItAndDeletingRemovesIt() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTB111222SETUP", "Attic", "admin", "attic1");
		CameraSteps.addCamera("VSTB333444STAYS", "Cellar", "admin", "cellar1");
		service = CameraSteps.service();
		CameraMainActivity list = CameraSteps.openList();
		CameraSettingActivity settings = openSettings(list);
		GridView grid = (GridView) list.findViewById(R.id.device_gridView);

		// the motion alarm switched on is saved on the camera and read back from it
		SettingAlarmActivity alarm = openAlarm(settings);
		alarm.findViewById(R.id.alerm_cbx_move_layout).performClick();
		alarm.findViewById(R.id.btn_alarm_ok).performClick();
		CameraSteps.press("确定");
		CameraSteps.waitFor(alarm::isFinishing);
		// openAlarm opens a fresh alarm screen, so the checked state read here comes from the
		// camera's new reply rather than from the screen that was just saved.
		assertTrue(((RadioButton) openAlarm(settings).findViewById(R.id.alerm_cbx_move_layout)).isChecked());

		// Row 1 of the common list deletes the camera; the confirm dialog must be accepted before
		// the settings screen finishes.
		ListView common = (ListView) settings.findViewById(R.id.editcameralist);
		common.performItemClick(common.getChildAt(1), 1, 1);
		CameraSteps.press("确定");
		CameraSteps.waitFor(settings::isFinishing);

		// Only Cellar should remain on the server, and the grid must drop to one cell before its
		// names are compared.
		assertEquals(1, CameraSteps.cameraList().getJSONArray("cameras").size());
		CameraSteps.waitFor(() -> grid.getChildCount() == 1);
		assertEquals(Collections.singletonList("Cellar"), CameraSteps.names(list));
	}

	/** What the camera answers, through the camera service, to a read on the given connection (GetParamEx when request is given). */
	private static String answer(long connection, int command, String request) throws Exception {
		// Holds the reply so the anonymous listener can set it and the waitFor lambda can read it.
		AtomicReference<String> answer = new AtomicReference<String>();
		SettingsListener listener = new SettingsListener() {
			public void callBack_getParam(long userId, long type, String value) {
				// Replies for other connections, such as the app's own, are ignored, so only this
				// connection's answer ends the wait.
				if (userId == connection) answer.set(value);
			}
			public void callBack_setParam(long userId, long type, int error) {
			}
			public void recordFileList(long userId, int fileType, String path, String start, int time) {
			}
			public void recordFileList2(long userId, String info) {
			}
		};
		// The listener is registered before the read is sent and removed only after the answer has
		// arrived.
		BridgeService.addSettingsListener(listener);
		// Without a request string the plain GetParam is sent; with one, GetParamEx carries it, as
		// in the TF-card test's {"type":3} read.
		if (request == null) NativeCaller.GetParam(connection, command); else NativeCaller.GetParamEx(connection, command, request);
		CameraSteps.waitFor(() -> answer.get() != null);
		BridgeService.removeSettingsListener(listener);
		return answer.get();
	}

	@Test
	public void savingAVstCamerasAlarmKeepsItsOtherDefensePlans() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTB555666PLANS", "Attic", "admin", "attic1");
		// The test's own connection seeds the camera before the app connects. defense_plan2 is set
		// to 240 here and must still read 240 after the app has saved its alarm settings.
		long connection = DeviceSDK.createDevice("admin", "attic1", "", 0, "VSTB555666PLANS", 1);
		NativeCaller.SetParam(connection, 8215, "{\"defense_plan1\":7,\"defense_plan2\":240}");
		service = CameraSteps.service();

		SettingAlarmActivity alarm = openAlarm(openSettings(CameraSteps.openList()));
		// Saves without changing anything, so only the app's own write could alter defense_plan2.
		alarm.findViewById(R.id.btn_alarm_ok).performClick();
		CameraSteps.press("确定");
		CameraSteps.waitFor(alarm::isFinishing);
		assertEquals(240, JSON.parseObject(answer(connection, 8216, null)).getIntValue("defense_plan2"));
	}

	@Test
	public void timedRecordingSavedOnAVstCameraSwitchesItsRecordPlanOn() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("VSTB777888CARDS", "Attic", "admin", "attic1");
		long connection = DeviceSDK.createDevice("admin", "attic1", "", 0, "VSTB777888CARDS", 1);
		service = CameraSteps.service();

		SettingSDCardActivity card = (SettingSDCardActivity) openRow(openSettings(CameraSteps.openList()), 3);
		TextView state = (TextView) card.findViewById(R.id.tv_state);
		// Waiting for the card state text means the camera's card reply has arrived before the
		// timed-recording box is ticked.
		CameraSteps.waitFor(() -> "没有插卡或者需要格式化".equals(state.getText().toString()));
		card.findViewById(R.id.cbx_record_time).performClick();
		card.findViewById(R.id.btn_tf_ok).performClick();
		CameraSteps.press("确定");
		CameraSteps.waitFor(card::isFinishing);
		// The {"type":3} read returns a "key=value;" reply, from which spitValue takes
		// record_plan_enable; the expected 1 is the plan switched on.
		assertEquals("1", SettingAlarmActivity.spitValue(answer(connection, 10060, "{\"type\":3}"), "record_plan_enable="));
	}

	@Test
	public void theAliasSetOnAnHslCameraIsShownWhenItsScreenIsOpenedAgain() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("HSL620003ALIAS", "Garage", "admin", "garage1");
		service = CameraSteps.service();
		CameraSettingActivity settings = openSettings(CameraSteps.openList());

		SettingAliasActivity alias = (SettingAliasActivity) openRow(settings, 4);
		// Typing starts only after the progress dialog has gone, so the name is entered on a
		// screen that has finished loading.
		CameraSteps.waitFor(() -> PrivovelApp.getInstance().getProgressDialog() == null);
		((EditText) alias.findViewById(R.id.aliasName)).setText("车库");
		alias.findViewById(R.id.btn_alias_ok).performClick();
		CameraSteps.waitFor(alias::isFinishing);

		// Reopening row 4 loads the alias from the camera again; the last assertion checks that
		// this second load also leaves no progress dialog behind.
		EditText again = (EditText) openRow(settings, 4).findViewById(R.id.aliasName);
		CameraSteps.waitFor(() -> "车库".equals(again.getText().toString()));
		assertNull(PrivovelApp.getInstance().getProgressDialog());
	}

	@Test
	public void anE10CameraIsUpgradedToTheFirmwareServersNewestVersion() throws Exception {
		CameraSteps.signIn();
		MainScreen.storage();
		CameraSteps.addCamera("HSL620004FIRMW", "Garage", "admin", "garage1");
		service = CameraSteps.service();
		FirmInfoActivity firmware = (FirmInfoActivity) openRow(openSettings(CameraSteps.openList()), 7);

		View upgrade = firmware.findViewById(R.id.bt_firmware_upgrade);
		CameraSteps.waitFor(() -> upgrade.getVisibility() == View.VISIBLE);
		assertEquals(Standin.host(), ((TextView) firmware.findViewById(R.id.ipName)).getText().toString());
		assertEquals("e10.1.0.0", ((TextView) firmware.findViewById(R.id.current_firmware_version)).getText().toString());
		assertEquals("e10.1.0.1", ((TextView) firmware.findViewById(R.id.newest_firmware_version)).getText().toString());

		upgrade.performClick();
		CameraSteps.waitFor(firmware::isFinishing);
		// After the upgrade, the screen finishes, shows 升级成功 and starts CountdownWindow as its
		// next activity.
		assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
		assertEquals(CountdownWindow.class.getName(), ProgramStart.next(firmware).getComponent().getClassName());
	}

	@Test
	public void anHslCamerasTwoPeriodAlarmPlanReachesThePlanEditorAsTheCameraKeepsIt() throws Exception {
		CameraSteps.signIn();
		CameraSteps.addCamera("HSL620005PLANS", "Porch", "admin", "porch1");
		// the camera keeps an alarm plan (set through a connection of its own), a bit a quarter hour in three 8-hour
		// words a day: Sunday 01:00-02:00 and 08:00-09:00, Monday 07:00-08:00 and 17:00-18:00
		long connection = DeviceSDK.createDevice("admin", "porch1", "", 0, "HSL620005PLANS", 1);
		// Each value is a 32-bit word of quarter-hour bits: word 0 covers 00:00-08:00, word 1
		// covers 08:00-16:00 and word 2 covers 16:00-24:00. 240 sets bits 4-7, which is
		// 01:00-02:00 in word 0 and 17:00-18:00 in word 2. 15 sets bits 0-3 of word 1, which is
		// 08:00-09:00. -268435456 sets bits 28-31 of word 0, which is 07:00-08:00.
		NativeCaller.SetParam(connection, 8215, "{\"schedule_sun_0\":240,\"schedule_sun_1\":15,\"schedule_mon_0\":-268435456,\"schedule_mon_2\":240}");
		service = CameraSteps.service();

		SettingAlarmActivity alarm = openAlarm(openSettings(CameraSteps.openList()));
		// Tapping rl_cam starts the plan editor. Its weekDates extra holds one
		// DeviceAlarmNoticeDay per day, Sunday at index 0, as the periods read below show.
		alarm.findViewById(R.id.rl_cam).performClick();
		List<?> week = (List<?>) ProgramStart.next(alarm).getSerializableExtra("weekDates");
		assertEquals(Arrays.asList("01:00:00-02:00:00", "08:00:00-09:00:00"), periods(week.get(0)));
		assertEquals(Arrays.asList("07:00:00-08:00:00", "17:00:00-18:00:00"), periods(week.get(1)));
	}

	/**
	 * Formats each notice of a day as "start-end" in the day's own order, for example
	 * 01:00:00-02:00:00.
	 */
	private static List<String> periods(Object day) {
		List<String> periods = new ArrayList<String>();
		for (DeviceAlarmNotice notice : ((DeviceAlarmNoticeDay) day).getDeviceAlarmNotices()) {
			periods.add(notice.getStartTime() + "-" + notice.getEndTime());
		}
		return periods;
	}

	@Test
	public void theClockScreenOffersTheNtpServersToPickFrom() throws Exception {
		CameraSteps.signIn();
		// The clock screen is launched directly with a bare camera bean, so no service or
		// connection is needed to list the NTP servers.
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
