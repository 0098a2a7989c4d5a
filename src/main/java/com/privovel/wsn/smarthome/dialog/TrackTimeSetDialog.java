/*
 * Lets the user build a time range from one date and two clock times, and passes it to a handler
 * as start and end milliseconds. Clicking a date or time button opens a picker dialog hosted by
 * the activity's fragment manager. The picker callbacks write the chosen value as text into that
 * button. On confirm, the three button texts are joined into date-time strings, converted to
 * milliseconds and checked before the handler is called. The buttons' text is the only input the
 * confirm step reads.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.privovel.app.util.DateUtil;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 *
 * 
 *         轨迹请求自定义时间对话框
 */
@SuppressWarnings("all")
public class TrackTimeSetDialog extends Dialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	/**
	 * These tags tell the pickers apart: onDateSet checks the date tag on the picker itself, and
	 * onTimeSet uses the tag saved in timePickerTag.
	 */
	private static final String DATEPICKER_TIMR_TAG = "DATEPICKER_TIMR";
	private static final String START_TIMR_TAG = "START_TIMR";
	private static final String END_TIMR_TAG = "END_TIMR";

	public interface TimeSelectHandle {
		void sureOnclickHandle(long startTime, long endTime);
	}

	private FragmentActivity fragmentActivity;
	private TimeSelectHandle timeSelectHandle;
	private Button dataView;
	private Button startTimeView;
	private Button endTimeView;
	/**
	 * Kept after its first creation, so every later opening reuses one picker whose start date is
	 * the day it was first opened.
	 */
	private DatePickerDialog datePickerDialog;

	public TrackTimeSetDialog(FragmentActivity fragmentActivity, TimeSelectHandle timeSelectHandle) {
		super(fragmentActivity, R.style.dialog);
		this.fragmentActivity = fragmentActivity;
		this.timeSelectHandle = timeSelectHandle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.select_time);

		dataView = (Button) findViewById(R.id.et_date);
		startTimeView = (Button) findViewById(R.id.et_starttime);
		endTimeView = (Button) findViewById(R.id.et_endtime);
		dataView.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		findViewById(R.id.custom_cancel).setOnClickListener(this);
		findViewById(R.id.custom_ok).setOnClickListener(this);

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (fragmentActivity.getResources().getDisplayMetrics().widthPixels * 0.8);
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_cancel:
			dismiss();
			break;
		case R.id.et_starttime:
			showTimePickerDialog(START_TIMR_TAG);
			break;
		case R.id.et_endtime:
			showTimePickerDialog(END_TIMR_TAG);
			break;
		case R.id.custom_ok:
			timeOnItemclickHandle();
			break;
		case R.id.et_date:
			showDatePickerDialog(DATEPICKER_TIMR_TAG);
			break;
		}
	}

	private void showDatePickerDialog(String tag) {
		// Created lazily with the current date; later calls show the same instance again.
		if (datePickerDialog == null) {
			Calendar calendar = Calendar.getInstance();
			datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
					true);
		}
		datePickerDialog.setVibrate(true);
		datePickerDialog.setCloseOnSingleTapDay(false);
		datePickerDialog.show(fragmentActivity.getSupportFragmentManager(), tag);

	}

	private void showTimePickerDialog(String tag) {
		Calendar calendar = Calendar.getInstance();
		// A new picker is made each time, starting at the current hour and minute in 24-hour form.
		TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, true);
		timePickerDialog.setCloseOnSingleTapMinute(false);
		timePickerDialog.show(fragmentActivity.getSupportFragmentManager(), tag);
		// Saved because onTimeSet gets no tag, so the time always goes to the button of the picker
		// opened most recently.
		timePickerTag = tag;
	}

	/**
	 * Stays null until a time picker has been opened; while it is null, onTimeSet writes nothing.
	 */
	private String timePickerTag;

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		String tag = datePickerDialog.getTag();
		// The picker's month is zero-based, so 1 is added: month 0 and day 5 become "-1-5". Month
		// and day are not zero-padded.
		StringBuilder time = new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day);
		if (tag != null) {
			if (tag.equals(DATEPICKER_TIMR_TAG)) {
				dataView.setText(time.toString());
			}
		}

	}

	@Override
	public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
		String tag = timePickerTag;
		// For example, hour 9 and minute 5 become "09:05".
		String time = fomatTimeRule(hourOfDay) + ":" + fomatTimeRule(minute);
		if (tag != null && tag.equals(START_TIMR_TAG))
			startTimeView.setText(time);
		else if (tag != null && tag.equals(END_TIMR_TAG)) {
			endTimeView.setText(time);
		}
	}

	/**
	 * 
	 * 补齐时间为两位 
	 */
	private String fomatTimeRule(int time) {
		return DateUtil.addzero(time, 2);
	}

	private void timeOnItemclickHandle() {
		// Without a handler the confirm button only closes the dialog.
		if (timeSelectHandle != null) {

			// Only the date text is checked for emptiness; the start and end texts are used as
			// they are.
			if (!StringUtils.isEmpty(dataView.getText())) {
				// Start gets seconds ":00" and end gets ":59", so the same clock time for both,
				// such as 10:00, still gives a valid range 59 seconds long.
				StringBuilder startTime = new StringBuilder(dataView.getText()).append(" ").append(startTimeView.getText()).append(":").append("00");
				long startTime_mi = DateUtils.getMilliseconds(startTime.toString());

				StringBuilder endTime = new StringBuilder(dataView.getText()).append(" ").append(endTimeView.getText()).append(":").append("59");
				long endTime_mi = DateUtils.getMilliseconds(endTime.toString());
				// An end that is not after the start shows a toast and keeps the dialog open for
				// correction.
				if (endTime_mi <= startTime_mi) {
					ToastUtils.show("结束时间不能小于开始时间");
					return;
				}
				timeSelectHandle.sureOnclickHandle(startTime_mi, endTime_mi);
				dismiss();
			} else {
				ToastUtils.show("时间不能为空");
			}

		} else
			dismiss();
	}

}
