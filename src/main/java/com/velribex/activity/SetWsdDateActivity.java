/*
 * Lets the user pick a daily time window in 15-minute steps and a set of weekdays, and packs both
 * into one int returned to the caller. onCreate decodes an incoming "record_plan" int into the
 * four wheel positions and the day buttons. After that, the wheel listeners and day-button clicks
 * edit the shared startHour/startMinute/endHour/endMinute fields and the buttons' selected flags.
 * Each wheel change posts UPDATE_TITLE to mHandler, which redraws the summary text. Confirm
 * encodes the fields with getWsdkTimedate, adds the weekday bits and returns the sum under
 * "weekvalue" with result code 200.
 */
package com.velribex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privovel.wsn.smarthome.ui.ToolBarBaseActivity;
import com.privovel.wsn.smarthome.view.WheelView;
import com.privovel.xb.R;
import com.velribex.util.ContentCommon;
import com.hjq.toast.ToastUtils;

import java.sql.Time;
import java.util.ArrayList;

public class SetWsdDateActivity extends ToolBarBaseActivity implements android.view.View.OnClickListener{


	private TextView tvAllSelect;
	private TextView tvReverseSelect;
	private RadioButton weekOne;
	private RadioButton weekTwo;
	private RadioButton weekThree;
	private RadioButton weekFour;
	private RadioButton weekFri;
	private RadioButton weekSat;
	private RadioButton weekSun;
	private TextView confirm;
	private TextView cancel;
	
	/**
	 * Read once at construction; onWindowFocusChanged compares it with 24 to decide whether to
	 * request a new layout.
	 */
	int currentApiVersion = android.os.Build.VERSION.SDK_INT;


	/**
	 * What codes for mHandler: UPDATE_TITLE redraws the summary text and UPDATE_WHEEL re-applies
	 * the wheel positions.
	 */
	private static final int UPDATE_TITLE = 0x111;
	private static final int UPDATE_WHEEL = 0x112;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Falls back to the video-schedule type when the caller passes no "setType"; any other
		// value gives the alarm-schedule title.
		int setType = intent.getIntExtra("setType", ContentCommon.SET_VST_DATA_VIDEO_TYPE);
		
		String title;
		if (setType == ContentCommon.SET_VST_DATA_VIDEO_TYPE) {
			title = "计划录像设置";
		}else {
			title = "计划报警设置";
		}
		
		toolbar.setTitle(title);
		
		titleView = (TextView) findViewById(R.id.picker_title);
		
		this.startHourWheelView = (WheelView) findViewById(R.id.start_hour);
		this.startMinuteWheelView = (WheelView) findViewById(R.id.start_minute);
		this.endHourWheelView = (WheelView) findViewById(R.id.end_hour);
		this.endMinuteWheelView = (WheelView) findViewById(R.id.end_minute);
		
		this.weekOne = (RadioButton) findViewById(R.id.week_one);
		this.weekTwo = (RadioButton) findViewById(R.id.week_two);
		this.weekThree = (RadioButton) findViewById(R.id.week_three);
		this.weekFour = (RadioButton) findViewById(R.id.week_four);
		this.weekFri = (RadioButton) findViewById(R.id.week_fri);
		this.weekSat = (RadioButton) findViewById(R.id.week_sat);
		this.weekSun = (RadioButton) findViewById(R.id.week_sun);
		
		this.confirm = (TextView) findViewById(R.id.confirm);
		this.cancel = (TextView) findViewById(R.id.cancel);
		
		this.tvAllSelect = (TextView) findViewById(R.id.all_select);
		this.tvReverseSelect = (TextView) findViewById(R.id.rever_select);
		
		this.startHourWheelView.setOnSelectListener(startHourWheelListener);
		this.startMinuteWheelView.setOnSelectListener(startMinuteWheelListener);
		this.endHourWheelView.setOnSelectListener(endHourWheelListener);
		this.endMinuteWheelView.setOnSelectListener(endMinuteWheelListener);
		
		
		this.timeLy = (LinearLayout) findViewById(R.id.time_root_ly);
		
		this.weekSun.setOnClickListener(this);
		this.weekOne.setOnClickListener(this);
		this.weekTwo.setOnClickListener(this);
		this.weekThree.setOnClickListener(this);
		this.weekFour.setOnClickListener(this);
		this.weekFri.setOnClickListener(this);
		this.weekSat.setOnClickListener(this);
		this.confirm.setOnClickListener(this);
		this.cancel.setOnClickListener(this);
		this.tvAllSelect.setOnClickListener(this);
		this.tvReverseSelect.setOnClickListener(this);

		
		// Packed plan: bits 0–10 hold the start minute of the day, bits 12–22 the end minute minus
		// one, and bits 24–30 Sunday through Saturday. A value of 0 means nothing is set, so the
		// wheels get their lists with no preset position and no day is checked.
		int record_plan = intent.getIntExtra("record_plan", 0);
		
		if (record_plan == 0) {   // 没有设置时间为默认值
			
			startHourWheelView.setData(getHourData());
			startMinuteWheelView.setData(getMinuteSdData());
			endHourWheelView.setData(getHourData());
			endMinuteWheelView.setData(getMinuteSdData());
			return;
		}
		
		
		int start = record_plan & 0x7ff; // 开始时间
		int end = record_plan >> 12 & 0x7ff; // 结束时间
		
		// The end is stored one less than its real minute, so one is added back here, while a
		// stored 0 stays 0. Example: 1064 becomes 1065, which is 17:45.
		if (end != 0) {
			end ++;
		}
		
		// When both parts are zero there is no window, so the default lists are used and no day
		// button is checked.
		if (start == 0 && end == 0) {
			startHourWheelView.setData(getHourData());
			startMinuteWheelView.setData(getMinuteSdData());
			endHourWheelView.setData(getHourData());
			endMinuteWheelView.setData(getMinuteSdData());
			return;
		}
		
		getWeekPlan(record_plan);
		
		// Splits minutes of the day into hour and minute: 510 gives 8 h 30 min, and an end of 1440
		// (from a stored 1439) gives 24 h 0 min.
		int startHour = start/60;   
		int startMinute = start%60; //每15分钟
		
		int endHour = end/60;
		int endMinute = end%60;
		
		Time startTime = new Time(startHour, startMinute, 0);
		Time endTime = new Time(endHour, endMinute, 0);
		
		// Minutes become a wheel index in 15-minute steps (30 → 2, 45 → 3), and a minute off the
		// quarter rounds down. The Date-based Time constructor normalizes 24:00 to 0:00, so a
		// full-day end reads back as hour 0, index 0, which updateTitle shows as 24时0分.
		startTime.setMinutes(startTime.getMinutes() / 15); // 设置规定时间
		endTime.setMinutes(endTime.getMinutes() / 15);
		
		setSdDate(startTime, endTime);
		
	}
	
	/**
	 * Walks bits 24–30 of the plan (bit 24 Sunday … bit 30 Saturday) and checks the matching day
	 * button for each set bit, building a space-separated string of day characters as it goes. Bit
	 * 31, reached by the last loop pass, matches no case.
	 */
	private String getWeekPlan(int record_plan){
		
		String weekPlan = "";
		
		for (int i = 7; i < 15; i++) {
			int week = record_plan >> (i+17) & 1;
			
			if (week == 1) {
				
				switch (i+17) {
				
				case 24:
					weekPlan += "日 ";
					check(true, this.weekSun);
					break;
				case 25:
					weekPlan += "一 ";
					check(true, this.weekOne);
					break;
				case 26:
					weekPlan += "二 ";
					check(true, this.weekTwo);
					break;
				case 27:
					weekPlan += "三 ";
					check(true, this.weekThree);
					break;
				case 28:
					weekPlan += "四 ";
					check(true, this.weekFour);
					break;
				case 29:
					weekPlan += "五 ";
					check(true, this.weekFri);
					break;
				case 30:
					weekPlan += "六 ";
					check(true, this.weekSat);
					break;
				}
			}
		}
		
		return weekPlan;

	}

	/**
	 * Moves each wheel to the index held in its field; the minute fields are indexes 0–3 into the
	 * 15-minute list, not minutes.
	 */
	private void updateWheel() {

		this.startHourWheelView.setDefault(this.startHour);
		this.startMinuteWheelView.setDefault(this.startMinute);
		this.endHourWheelView.setDefault(this.endHour);
		this.endMinuteWheelView.setDefault(this.endMinute);

	}

	/**
	 * Builds text such as 8时30分 至 17时45分 by multiplying the minute indexes by 15. An end of hour
	 * 0, index 0 is shown as 24时0分 because confirm encodes it as the last minute of the day.
	 */
	private void updateTitle() {
		StringBuffer title = new StringBuffer();

			title.append(this.startHour);
			title.append("时");
			title.append(this.startMinute * 15);
			title.append("分");
			title.append(" 至 ");

			if (this.endHour == 0 && this.endMinute == 0) {
				title.append("24");
				title.append("时");
				title.append("0");
				title.append("分");
			}else {
				title.append(this.endHour);
				title.append("时");
				title.append(this.endMinute * 15);
				title.append("分");
			}

		this.titleView.setText(title.toString());
	}
	
	/**
	 * Copies hours and minute indexes from the two Time values, using the current time for a null
	 * argument. It then queues a title redraw on mHandler, which runs after this call returns,
	 * positions the wheels and loads their lists. Callers must pass minutes already reduced to
	 * 15-minute indexes, as onCreate does.
	 */
	public void setSdDate(Time sdTime, Time edTime) {

		if (sdTime == null)
			sdTime = new Time(System.currentTimeMillis());
		if (edTime == null)
			edTime = new Time(System.currentTimeMillis());
		

		this.startHour = sdTime.getHours();
		this.startMinute = sdTime.getMinutes();
		this.endHour = edTime.getHours();
		this.endMinute = edTime.getMinutes();
		this.mHandler.sendEmptyMessage(UPDATE_TITLE);
		updateWheel();
		
        this.startHourWheelView.setData(getHourData());
        this.startMinuteWheelView.setData(getMinuteSdData());
        this.endHourWheelView.setData(getHourData());
        this.endMinuteWheelView.setData(getMinuteSdData());

	}
	
	/**
	 * Four entries, 0, 15, 30 and 45, so a wheel index times 15 gives the minute value.
	 */
	private ArrayList<String> getMinuteSdData() {

		ArrayList<String> data = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			data.add(String.valueOf(i*15));
		}
		return data;
	}

	/**
	 * Hours 0–23, so an index here equals the hour.
	 */
	private ArrayList<String> getHourData() {
		ArrayList<String> data = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			data.add(String.valueOf(i));
		}

		return data;
	}



	/**
	 * Ignores in-progress scrolling; on release it stores the selected index in its field and
	 * queues a title redraw. The other three wheel listeners follow the same pattern.
	 */
	private WheelView.OnSelectListener startHourWheelListener = new WheelView.OnSelectListener() {

		public void selecting(int id, String text) {
		}

		public void endSelect(int id, String text) {
			SetWsdDateActivity.this.startHour = id;
			SetWsdDateActivity.this.mHandler.sendEmptyMessage(UPDATE_TITLE);
		}
	};

	private WheelView.OnSelectListener startMinuteWheelListener = new WheelView.OnSelectListener() {
		public void selecting(int id, String text) {
		}

		public void endSelect(int id, String text) {
			SetWsdDateActivity.this.startMinute = id;
			SetWsdDateActivity.this.mHandler.sendEmptyMessage(UPDATE_TITLE);
		}
	};

	private WheelView.OnSelectListener endHourWheelListener = new WheelView.OnSelectListener() {

		public void selecting(int id, String text) {
		}

		public void endSelect(int id, String text) {
			SetWsdDateActivity.this.endHour = id;
			SetWsdDateActivity.this.mHandler.sendEmptyMessage(UPDATE_TITLE);
		}
	};

	private WheelView.OnSelectListener endMinuteWheelListener = new WheelView.OnSelectListener() {
		public void selecting(int id, String text) {
		}

		public void endSelect(int id, String text) {
			SetWsdDateActivity.this.endMinute = id;
			SetWsdDateActivity.this.mHandler.sendEmptyMessage(UPDATE_TITLE);
		}
	};
	private TextView titleView;
	private WheelView startHourWheelView;
	private WheelView startMinuteWheelView;
	private WheelView endHourWheelView;
	private WheelView endMinuteWheelView;
	/**
	 * Current selection, shared by the wheel listeners, updateTitle, updateWheel and confirm:
	 * hours as 0–23 and minutes as indexes 0–3 of 15-minute steps.
	 */
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;

	private LinearLayout timeLy;
	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the activity and
	 * handles each message there after the current call returns.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case UPDATE_WHEEL:
				updateWheel();
				break;
			case UPDATE_TITLE:
				updateTitle();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Sets colour, selected and checked together; confirm and the toggle cases read isSelected(),
	 * so the selected flag is the state that counts.
	 */
	private void check(boolean selected,RadioButton b){

		if (selected) {
			b.setTextColor(getResources().getColor(R.color.app_green));
			b.setSelected(selected);
			b.setChecked(selected);
		}else {
			b.setTextColor(getResources().getColor(R.color.dark_gray));
			b.setSelected(selected);
			b.setChecked(selected);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.cancel:
			finish();
			break;
		case R.id.confirm:
			
			boolean i = false;
			int weekValue = 0;
			
			// Each day adds its own bit, from Sunday 0x1000000 (bit 24) through Saturday
			// 0x40000000 (bit 30). Sunday assigns instead of adding, which gives the same result
			// because weekValue is still 0. i records whether any day is chosen.
			if (weekSun.isSelected()) {
				weekValue = 0x1000000;
				i = true;
			}
			if (weekOne.isSelected()) {
				weekValue += 0x2000000;
				i = true;
			}
			if (weekTwo.isSelected()) {
				weekValue += 0x4000000;
				i = true;
			}
			if (weekThree.isSelected()) {
				weekValue += 0x8000000;
				i = true;
			}
			if (weekFour.isSelected()) {
				weekValue += 0x10000000;
				i = true;
			}
			if (weekFri.isSelected()) {
				weekValue += 0x20000000;
				i = true;
			}
			if (weekSat.isSelected()) {
				weekValue += 0x40000000;
				i = true;
			}
			
			// With no day chosen, the screen stays open and no result is set.
			if (!i) {
				ToastUtils.show("还未设置星期");
				return;
			}
			
			
			// Minute indexes are turned back into minutes. Example: 8:30–17:45 gives 510 + (1064
			// << 12) = 4358654, and adding Monday's 0x2000000 (33554432) yields 37913086.
			int time = getWsdkTimedate(startHour, startMinute*15, endHour, endMinute*15);
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The weekday bits (24–30) and the time bits (0–22) do not overlap, so adding them
			// equals OR-ing them.
			bundle.putInt("weekvalue", weekValue+time);
			intent.putExtras(bundle);
			setResult(200, intent);
			finish();
			break;
		case R.id.all_select:
			
			check(true,weekSun);
			check(true,weekOne);
			check(true,weekTwo);
			check(true,weekThree);
			check(true,weekFour);
			check(true,weekFri);
			check(true,weekSat);
			break;
		// Clears every day button; it does not invert the current selection.
		case R.id.rever_select:
			
			check(false,weekSun);
			check(false,weekOne);
			check(false,weekTwo);
			check(false,weekThree);
			check(false,weekFour);
			check(false,weekFri);
			check(false,weekSat);
			
			break;
		// A single day button toggles from its selected flag, not from the RadioButton's checked
		// state.
		case R.id.week_four:
			
			check(!weekFour.isSelected(),weekFour);
			break;
		case R.id.week_fri:
			
			check(!weekFri.isSelected(),weekFri);

			break;

		case R.id.week_one:
			check(!weekOne.isSelected(),weekOne);
			break;
		case R.id.week_sat:
			
			check(!weekSat.isSelected(),weekSat);
			break;
		case R.id.week_sun:
			
			check(!weekSun.isSelected(),weekSun);
			break;
		case R.id.week_three:
			
			check(!weekThree.isSelected(),weekThree);
			break;
		case R.id.week_two:
			
			check(!weekTwo.isSelected(),weekTwo);

			break;
		}
		
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// On API 24 and later, regaining window focus requests a new layout pass for the wheels'
		// container.
		if(currentApiVersion >= 24)
		{
			if(hasFocus && timeLy != null)
			{
				timeLy.requestLayout();
			}
		}
		
	}
	
	/**
	 * 开始分钟数放在低位, 结束分钟数减一后左移12位 (结束为0时按1439)
	 */
	private int getWsdkTimedate(int startHour,int startMinute,int endHour,int endMinute){
		
		// Receives real minutes (index × 15), so 17:45 arrives as 17 and 45 and gives 1065 here.
		int start = startHour * 60 + startMinute;
		int end = endHour * 60 + endMinute;
		
		// Example: an end of 00:00 gives 0, which is stored as 1439 so that the window runs to the
		// end of the day; onCreate adds one back to get 1440.
		if (end != 0) {
			end =end-1;
		}else {
			end = 1439;
		}
		
		// start (at most 1425) fits in bits 0–10 and end (at most 1439) in bits 12–22, which
		// matches the masks used when decoding in onCreate.
		int second = start+ (end<<12);
		
		return second;
	}

	@Override
	public int getLayoutId() {
		return R.layout.setwsddate;
	}
}
