// Stand-in for the MFCalendarView library's listener: what the month calendar reports.
package com.mustafaferhan;

import java.util.Date;

public interface onMFCalendarViewListener {

	/** A day was tapped; date as yyyy-MM-dd. */
	void onDateChanged(String date);

	/** Another month is shown; month 1-12, title as shown above the days (e.g. 2024年3月). */
	void onDisplayedMonthChanged(int month, int year, String monthTitle);

	/** The month title was tapped; the selected date. */
	void onTitleClick(Date selectedDate);
}
