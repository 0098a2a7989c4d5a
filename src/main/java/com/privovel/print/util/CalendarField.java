/*
 * Maps named time units to java.util.Calendar field constants, kept in the package-visible id.
 */
package com.privovel.print.util;

import java.util.Calendar;

public enum CalendarField {

	DAY(Calendar.DATE),

	HOUR(Calendar.HOUR),

	MILLISECOND(Calendar.MILLISECOND),

	MINUTE(Calendar.MINUTE),

	MONTH(Calendar.MONTH),

	SECOND(Calendar.SECOND),

	WEEK(Calendar.WEEK_OF_YEAR),

	YEAR(Calendar.YEAR);

	final int id;

	private CalendarField(int id) {
		this.id = id;
	}

}
