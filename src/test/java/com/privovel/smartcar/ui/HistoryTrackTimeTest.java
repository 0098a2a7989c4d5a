package com.privovel.smartcar.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** The track's time range label: the start's date and time, the end's time of day. */
public class HistoryTrackTimeTest {

    @Test
    public void theRangeShowsTheStartDateAndBothTimes() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2019, Calendar.MAY, 1, 0, 0, 0);
        long start = c.getTimeInMillis();
        c.set(2019, Calendar.MAY, 1, 23, 59, 59);
        assertEquals("2019-05-01 00:00 - 23:59", HistoryTrackActivity.dateToString(start, c.getTimeInMillis()));
    }
}
