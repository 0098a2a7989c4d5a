/*
 * Lets the user choose the daily time window for notices, or turn on all-day notices, which hides
 * the window pickers. Start and end are stored in SharedPreferences as hour:minute strings and
 * shown in 12-hour form with an AM/PM marker. One TimePickerDialog serves both rows. The isStart
 * flag, set by the tapped row, tells the onTimeSet callback which end to update. initView must run
 * before init, because init fills and wires the views it finds.
 */
package com.privovel.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.DateUtil;
import com.privovel.app.view.SwitchButton;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class PushNoticeTimeSetting extends FragmentActivity implements
		TimePickerDialog.OnTimeSetListener {

	TextView tvStart, tvEnd;
	LinearLayout layStart, layEnd;
	/**
	 * After init these hold the stored "HH:mm" strings, but after onTimeSet they hold the 12-hour
	 * display text, so their format depends on which ran last.
	 */
	String strStart, strEnd;
	Date startDate, endDate;
	/**
	 * Written by the start or end row just before the picker opens, and read by onTimeSet to route
	 * the chosen time.
	 */
	boolean isStart;
	TimePickerDialog timePickerDialog;
	SwitchButton scAll;
	LinearLayout layTimePick;

	/**
	 * Parses the stored strings with the "HH:mm" pattern and reformats them with "hh:mm a". For
	 * example, a stored "22:30" is shown as 10:30 with the locale's PM marker.
	 */
	private void init() {
		strStart = SharedPreferencesHelp.getNoticeStartTime(this);
		strEnd = SharedPreferencesHelp.getNoticeEndTime(this);
		startDate = DateUtil.stringtoDate(strStart, "HH:mm");
		endDate = DateUtil.stringtoDate(strEnd, "HH:mm");
		String startText = DateUtil.dateToString(startDate, "hh:mm a");
		String endText = DateUtil.dateToString(endDate, "hh:mm a");
		tvStart.setText(startText);
		tvEnd.setText(endText);
		boolean checked = SharedPreferencesHelp.getNoticeAllDay(this);
		scAll.setChecked(checked);
		// The pickers are hidden while all-day is on. The listener below keeps this in step
		// afterwards.
		layTimePick.setVisibility(checked ? View.GONE : View.VISIBLE);
		layStart.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before the picker opens so the shared callback knows this picker edits the
				// start time.
				isStart = true;
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(startDate);
				// The picker opens at the current start's hour and minute, taken through a
				// Calendar from startDate.
				timePickerDialog = TimePickerDialog.newInstance(
						PushNoticeTimeSetting.this,
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), true, false);
				timePickerDialog.setCloseOnSingleTapMinute(false);
				timePickerDialog.show(getSupportFragmentManager(), "timepicker");
			}
		});
		layEnd.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the pending picker result as the end time.
				isStart = false;
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(endDate);
				timePickerDialog = TimePickerDialog.newInstance(
						PushNoticeTimeSetting.this,
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), true, false);
				timePickerDialog.setCloseOnSingleTapMinute(false);
				timePickerDialog.show(getSupportFragmentManager(), "timepicker");
			}
		});
		scAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Saved immediately, as with the time values.
				SharedPreferencesHelp.setNoticeAllDay(PushNoticeTimeSetting.this,isChecked);
				layTimePick.setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});
	}

	private void initView() {
		layStart = (LinearLayout) findViewById(R.id.layStart);
		layEnd = (LinearLayout) findViewById(R.id.layEnd);
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvEnd = (TextView) findViewById(R.id.tvEnd);
		scAll = (SwitchButton) findViewById(R.id.scAll);
		layTimePick = (LinearLayout)findViewById(R.id.layTimePick);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_push_notice_time_setting);
		CustomMenuUtil
				.initCustomMenuBar(
						this,
						null,
						"CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'通知提醒时段',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}]}");
		// The views must be bound before init reads into them.
		initView();
		init();
	}

	@Override
	public void onTimeSet(RadialPickerLayout v,
			int hourOfDay, int minute) {
		// Hour and minute are joined without zero padding, so 7 h 5 min becomes "7:5". This same
		// string is parsed and stored.
		String str = hourOfDay + ":" + minute;
		if (isStart) {
			startDate = DateUtil.stringtoDate(str, "HH:mm");
			strStart = DateUtil.dateToString(startDate, "hh:mm a");
			tvStart.setText(strStart);
			// Only the changed end is written. The other stored value is left as it was.
			SharedPreferencesHelp.setNoticeStartTime(this,str);
		} else {
			endDate = DateUtil.stringtoDate(str, "HH:mm");
			strEnd = DateUtil.dateToString(endDate, "hh:mm a");
			tvEnd.setText(strEnd);
			SharedPreferencesHelp.setNoticeEndTime(this,str);
		}
	}

}
