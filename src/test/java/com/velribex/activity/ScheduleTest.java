/*
 * Checks the schedule pickers and the reply parser used by the camera settings screens. The VST
 * picker is launched with a packed record_plan and must hand the same value back as weekvalue on
 * confirm, including an end of 24:00. The HSL editor takes a seven-day weekDates list and returns
 * it as playBeanlist. spitValue is checked for exact key matching and for a missing key.
 */
package com.velribex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;
import com.velribex.CameraSteps;

import com.privovel.wsn.smarthome.bean.DeviceAlarmNoticeDay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The packed schedules of VST cameras (start minute, end minute - 1 << 12, weekdays from bit 24) and the device's "var key=value;" replies. */
public class ScheduleTest extends AppTestCase {

	@Test
	public void aPlanShownInThePickerComesBackUnchanged() throws Exception {
		CameraSteps.signIn();
		// Monday and Wednesday, 08:30 to 17:45
		int plan = 510 | (1064 << 12) | (1 << 25) | (1 << 27);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetWsdDateActivity.class);
		intent.putExtra("record_plan", plan);
		intent.putExtra("setType", 1002);
		SetWsdDateActivity picker = (SetWsdDateActivity) ProgramStart.launch(intent);

		assertEquals("8时30分 至 17时45分", ((TextView) picker.findViewById(R.id.picker_title)).getText().toString());
		picker.findViewById(R.id.confirm).performClick();

		assertEquals(200, shadowOf(picker).getResultCode());
		assertEquals(plan, shadowOf(picker).getResultIntent().getIntExtra("weekvalue", 0));
	}

	@Test
	public void aPlanEndingAtMidnightIsKeptAsTheLastMinuteOfTheDay() throws Exception {
		CameraSteps.signIn();
		// Sunday, 22:00 to 24:00
		int plan = 1320 | (1439 << 12) | (1 << 24);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetWsdDateActivity.class);
		intent.putExtra("record_plan", plan);
		SetWsdDateActivity picker = (SetWsdDateActivity) ProgramStart.launch(intent);

		assertEquals("22时0分 至 24时0分", ((TextView) picker.findViewById(R.id.picker_title)).getText().toString());
		picker.findViewById(R.id.confirm).performClick();

		assertEquals(plan, shadowOf(picker).getResultIntent().getIntExtra("weekvalue", 0));
	}

	@Test
	public void anHslWeekIsHandedBackWhenSaved() throws Exception {
		CameraSteps.signIn();
		ArrayList<DeviceAlarmNoticeDay> week = new ArrayList<DeviceAlarmNoticeDay>();
		for (String name : new String[] {"周日", "周一", "周二", "周三", "周四", "周五", "周六"}) {
			DeviceAlarmNoticeDay day = new DeviceAlarmNoticeDay();
			// Days get sequences 0 to 6, Sunday first, in the order the list is built.
			day.setDaySeq(week.size());
			day.setWeekDescription(name);
			week.add(day);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetHslDateActivity.class);
		intent.putExtra("weekDates", week);
		intent.putExtra("setType", 1000);
		SetHslDateActivity editor = (SetHslDateActivity) ProgramStart.launch(intent);

		editor.findViewById(R.id.bt_save).performClick();
		// Saving returns result 300 with all seven days in the handed-back list.
		assertEquals(300, shadowOf(editor).getResultCode());
		assertEquals(7, ((List<?>) shadowOf(editor).getResultIntent().getSerializableExtra("playBeanlist")).size());
	}

	@Test
	public void aDeviceReplyFieldIsReadByItsWholeKeyAndAMissingOneIsMinusOne() {
		String reply = "var cmd=2017;var type=2;var motion_push_plan1=37974496;var motion_push_plan=0;";
		// The = in the key keeps motion_push_plan= from matching inside motion_push_plan1=, which
		// comes earlier in the reply.
		assertEquals("37974496", SettingAlarmActivity.spitValue(reply, "motion_push_plan1="));
		assertEquals("0", SettingAlarmActivity.spitValue(reply, "motion_push_plan="));
		assertEquals("-1", SettingAlarmActivity.spitValue(reply, "mask="));
	}
}
