/*
 * Checks the static date helpers on fixed dates, writing each expected value in the same text form
 * the helpers read and print.
 */
package com.privovel.print.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

/** The date rules the screens use: typed times, a day's bounds, time windows, lengths of time, months back. */
public class DateUtilsTest {

    @Test
    public void aTypedTimeIsReadUnpaddedAndAnUnreadableOneGivesMinusOne() {
        // Single-digit month, day and hour are accepted; a date without a time of day is not read
        // and gives -1.
        long t = DateUtils.getMilliseconds("2019-5-1 8:30:00");
        assertEquals("2019-05-01 08:30:00", DateUtils.date2String(new Date(t)));
        assertEquals(-1, DateUtils.getMilliseconds("2019-05-01"));
    }

    @Test
    public void aDayRunsFromMidnightToItsLastMillisecond() {
        Date noon = new Date(DateUtils.getMilliseconds("2019-05-01 12:00:00"));
        assertEquals("2019-05-01 00:00:00", DateUtils.date2String(DateUtils.clearTime(noon)));
        // The end of 1 May is one millisecond before midnight of 2 May.
        assertEquals(DateUtils.getMilliseconds("2019-05-02 00:00:00") - 1, DateUtils.endTime(noon).getTime());
    }

    @Test
    public void timeWindowsOverlapOnlyWhenTheyShareMoreThanAnEdge() {
        assertTrue(DateUtils.isOverLaps("08:00:00", "12:00:00", "11:00:00", "13:00:00", "HH:mm:ss"));
        // Windows that only touch at 12:00 do not count as overlapping.
        assertFalse(DateUtils.isOverLaps("08:00:00", "12:00:00", "12:00:00", "13:00:00", "HH:mm:ss"));
    }

    @Test
    public void aLengthOfTimeIsToldInItsLargestUnits() {
        // 24*3600 + 3720 seconds is 1 day, 1 hour (3600) and 2 minutes (120) with no seconds left,
        // and the zero seconds are not written; 999 ms is under a second and gives 0秒.
        assertEquals("1天1小时2分", DateUtils.timeToString((24 * 3600 + 3720) * 1000L));
        assertEquals("0秒", DateUtils.timeToString(999));
    }

    @Test
    public void aMonthBackFromTheLastOfMarchIsTheEndOfFebruary() {
        Date march31 = DateUtils.parseDate("2019-03-31");
        // 2019 is not a leap year, so 31 March minus one month lands on 28 February, the month's
        // last day.
        assertEquals("2019-02-28", DateUtils.format(DateUtils.dateAdd(CalendarField.MONTH, -1, march31)));
    }
}
