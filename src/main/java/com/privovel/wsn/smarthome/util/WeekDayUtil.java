/*
 * Turns a Calendar day-of-week constant into the description of the matching WeekDayEnum entry.
 */
package com.privovel.wsn.smarthome.util;

import com.privovel.wsn.smarthome.app.WeekDayEnum;

import java.util.Calendar;

public class WeekDayUtil {
	
	public static String getweekDescription(int day){
		String dayDescription = "";
		// Expects Calendar.DAY_OF_WEEK values, SUNDAY 1 through SATURDAY 7; a 0-based index or any
		// other number reaches default, so 0 gives the fallback text.
		switch (day){
		case Calendar.SUNDAY:
			dayDescription = WeekDayEnum.Sunday.getDescription();
			break;
		case Calendar.MONDAY:
			dayDescription = WeekDayEnum.Monday.getDescription();
			break;
		case Calendar.TUESDAY:
			dayDescription = WeekDayEnum.Tuesday.getDescription();
			break;
		case Calendar.WEDNESDAY:
			dayDescription = WeekDayEnum.Wednesday.getDescription();
			break;	
		case Calendar.THURSDAY:
			dayDescription = WeekDayEnum.Thursday.getDescription();
			break;	
		case Calendar.FRIDAY:
			dayDescription = WeekDayEnum.Friday.getDescription();
			break;	
		case Calendar.SATURDAY:
			dayDescription = WeekDayEnum.Saturday.getDescription();
			break;		
		default:
			dayDescription = "无效星期";
		}
		return dayDescription;
	}

}
