package com.norvivex.smartpower.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** Timer times: a single timer keeps the date and time, a repeating one the time of day (24 h). */
public class TimeUtilTest {

    @Test
    public void singleTimersKeepDateAndTimeRepeatingOnesTheTimeOfDay() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2019, Calendar.MAY, 1, 20, 5, 42);
        assertEquals("2019-05-01 20:05", TimeUtil.getYMDHM(c.getTimeInMillis()));
        assertEquals("20:05", TimeUtil.getHM(c.getTimeInMillis()));
    }
}
