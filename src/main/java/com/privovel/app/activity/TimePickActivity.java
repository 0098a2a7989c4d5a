/*
 * Lets a web page pick a time. It reads a JSON extra carrying the callback name and an optional
 * start time, and shows a 24-hour TimePicker. On confirm it returns the callback name with the
 * chosen time as zero-padded HH:mm; cancel returns no data. The picker starts at the current clock
 * time and moves only when the JSON holds a time of the accepted form.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.R;
import com.privovel.app.util.LogerUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * 网页调用的时间选择（TIME_Picker）。
 * 输入 extra "initTime" 为网页传来的 JSON：callback 为回调函数名，initTime 为初始时间（HH:mm，可省略）。
 * 确定后返回 RESULT_OK，extra "callback" 为回调函数名，"initTime" 为选定的时间（HH:mm）。
 */
public class TimePickActivity extends BasicFinalActivity {

	private TimePicker timePicker;
	/**
	 * Taken from the JSON; stays null when the extra is missing or cannot be parsed, and is passed
	 * back as is.
	 */
	private String callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_pick);
		timePicker = (TimePicker) findViewById(R.id.time_pick_picker);
		timePicker.setIs24HourView(true);

		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		try {
			JSONObject json = JSONObject.parseObject(getIntent().getStringExtra("initTime"));
			if (json != null) {
				callback = json.getString("callback");
				String initTime = json.getString("initTime");
				// Accepts one or two digits on each side, e.g. "7:5" starts at 07:05. Values out
				// of range wrap: "25:61" gives hour 1 and minute 1.
				if (initTime != null && initTime.matches("\\d{1,2}:\\d{1,2}")) {
					String[] hm = initTime.split(":");
					hour = Integer.parseInt(hm[0]) % 24;
					minute = Integer.parseInt(hm[1]) % 60;
				}
			}
		} catch (Exception e) {
			// On any parse failure the error is logged and the picker keeps the current clock
			// time.
			LogerUtil.post(e, "时间选择参数解析失败", this);
		}
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);

		Button btnConfirm = (Button) findViewById(R.id.time_pick_confirm);
		Button btnCancel = (Button) findViewById(R.id.time_pick_cancel);
		btnConfirm.setText("确定");
		btnCancel.setText("取消");
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus commits a value still being typed in the picker's fields before
				// it is read.
				timePicker.clearFocus();
				// For example, hour 9 and minute 5 give "09:05".
				String time = String.format(Locale.getDefault(), "%02d:%02d",
						timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				Intent data = new Intent();
				data.putExtra("callback", callback);
				data.putExtra("initTime", time);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
