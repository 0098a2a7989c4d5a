// Stand-in for the MFCalendarView library: a month calendar (title with previous/next, six weeks of days) where a day is picked.
package com.mustafaferhan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the month of the selected date, weeks starting on Sunday, with the days of the months
 * before and after in grey. setDate takes "today" or a date such as 2024-3-5 / 2024-03-05 and
 * refreshCalendar redraws. Tapping a day selects it (and shows its month); the arrows change the
 * month; tapping the title reports the selected date.
 */
public class MFCalendarView extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int SELECTED_COLOR = Color.parseColor("#1dbb4a");

	private final Calendar selected = Calendar.getInstance();
	private final Calendar shown = Calendar.getInstance();
	private final TextView title;
	private final TextView[] cells = new TextView[42];
	private onMFCalendarViewListener listener;

	public MFCalendarView(Context context) {
		this(context, null);
	}

	public MFCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		clearTime(selected);
		shown.setTime(selected.getTime());
		shown.set(Calendar.DAY_OF_MONTH, 1);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView prev = text("‹", 22);
		title = text("", 18);
		TextView next = text("›", 22);
		header.addView(prev, new LayoutParams(dp(48), dp(44)));
		header.addView(title, new LayoutParams(0, dp(44), 1f));
		header.addView(next, new LayoutParams(dp(48), dp(44)));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout week = new LinearLayout(context);
		for (String w : WEEK) {
			TextView t = text(w, 13);
			t.setTextColor(Color.GRAY);
			week.addView(t, new LayoutParams(0, dp(28), 1f));
		}
		addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int r = 0; r < 6; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 7; c++) {
				final int index = r * 7 + c;
				TextView cell = text("", 15);
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pickCell(index);
					}
				});
				cells[index] = cell;
				row.addView(cell, new LayoutParams(0, dp(40), 1f));
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});
		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTitleClick(selected.getTime());
				}
			}
		});
		refreshCalendar();
	}

	public void setOnCalendarViewListener(onMFCalendarViewListener listener) {
		this.listener = listener;
	}

	/** "today" or a date in the form year-month-day; anything else leaves the selection as it is. */
	public void setDate(String date) {
		Date d = null;
		if ("today".equals(date)) {
			d = new Date();
		} else if (date != null) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
			f.setLenient(false);
			try {
				d = f.parse(date.trim());
			} catch (ParseException e) {
				d = null;
			}
		}
		if (d != null) {
			selected.setTime(d);
			clearTime(selected);
			shown.setTime(selected.getTime());
			shown.set(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/** Redraws the shown month and the selection. */
	public void refreshCalendar() {
		title.setText(monthTitle());
		Calendar day = firstCell();
		Calendar today = Calendar.getInstance();
		clearTime(today);
		for (TextView cell : cells) {
			boolean inMonth = day.get(Calendar.MONTH) == shown.get(Calendar.MONTH);
			boolean isSelected = day.equals(selected);
			cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			cell.setTextColor(isSelected ? Color.WHITE : (inMonth ? Color.DKGRAY : Color.LTGRAY));
			cell.setBackgroundColor(isSelected ? SELECTED_COLOR : Color.TRANSPARENT);
			cell.setTypeface(null, day.equals(today) ? Typeface.BOLD : Typeface.NORMAL);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private void pickCell(int index) {
		Calendar day = firstCell();
		day.add(Calendar.DAY_OF_MONTH, index);
		selected.setTime(day.getTime());
		boolean otherMonth = day.get(Calendar.MONTH) != shown.get(Calendar.MONTH);
		if (otherMonth) {
			shown.setTime(day.getTime());
			shown.set(Calendar.DAY_OF_MONTH, 1);
		}
		refreshCalendar();
		if (listener != null) {
			if (otherMonth) {
				listener.onDisplayedMonthChanged(shown.get(Calendar.MONTH) + 1, shown.get(Calendar.YEAR), monthTitle());
			}
			listener.onDateChanged(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(selected.getTime()));
		}
	}

	private void moveMonth(int delta) {
		shown.add(Calendar.MONTH, delta);
		refreshCalendar();
		if (listener != null) {
			listener.onDisplayedMonthChanged(shown.get(Calendar.MONTH) + 1, shown.get(Calendar.YEAR), monthTitle());
		}
	}

	/** The Sunday on or before the first day of the shown month. */
	private Calendar firstCell() {
		Calendar day = (Calendar) shown.clone();
		day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		return day;
	}

	private String monthTitle() {
		return shown.get(Calendar.YEAR) + "年" + (shown.get(Calendar.MONTH) + 1) + "月";
	}

	private TextView text(String s, int sp) {
		TextView t = new TextView(getContext());
		t.setText(s);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return t;
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
}
