/*
 * Checks DateUtil's text for how long ago a message was sent, the rule for when a chat shows a
 * timestamp between two messages, and time parsing and day counts. Times are built from the local
 * calendar, so the expected texts hold on any day the test runs.
 */
package com.privovel.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** The date rules of the message lists and the chat: how old a message reads, when a chat shows a time. */
public class DateUtilTest {

    /**
     * Returns the local time hour:minute on the day daysAgo before today, with seconds and
     * milliseconds zeroed. For example, at(1, 8, 5) is yesterday at 08:05:00.000. Calendar.add
     * carries the change over month and year boundaries.
     */
    private static long at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void aMessageTimeReadsRelativeToNow() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtil.toStringDateFromNow(now - 20 * 1000L));
        // Five minutes and one second ago still reads as five minutes.
        assertEquals("5分钟前", DateUtil.toStringDateFromNow(now - 5 * 60 * 1000L - 1000L));
        assertEquals("昨天 08:05", DateUtil.toStringDateFromNow(at(1, 8, 5)));
        // Four hundred days back forces the full date form; the expected date comes from the same
        // Calendar, so it matches whatever today is.
        long older = at(400, 9, 30);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(older);
        assertEquals(c.get(Calendar.YEAR) + "-" + DateUtil.addzero(c.get(Calendar.MONTH) + 1, 2) + "-"
                + DateUtil.addzero(c.get(Calendar.DAY_OF_MONTH), 2) + " 09:30", DateUtil.toStringDateFromNow(older));
    }

    @Test
    public void aChatShowsATimeOnlyAfterAGapLongerThanTheLimit() {
        long t = at(0, 10, 0);
        // A gap of exactly ten minutes shows no time, and one millisecond more does, so the limit
        // is exclusive.
        assertFalse(DateUtil.getChatTimeVisible(t + 10 * 60 * 1000L, t, 10));
        assertTrue(DateUtil.getChatTimeVisible(t + 10 * 60 * 1000L + 1, t, 10));
        // With the arguments reversed the gap still counts, so which message is earlier does not
        // matter.
        assertTrue(DateUtil.getChatTimeVisible(t, t + 11 * 60 * 1000L, 10));
    }

    @Test
    public void parsingAndDayCounts() {
        assertNull(DateUtil.stringtoDate("late", "HH:mm"));
        assertNull(DateUtil.stringtoDate(null, "HH:mm"));
        assertTrue(DateUtil.stringtoDate("9:5", "HH:mm").before(DateUtil.stringtoDate("22:00", "HH:mm")));
        long day = 24 * 3600 * 1000L;
        // One millisecond short of a day counts as zero days, and a day and 5 ms in the other
        // direction gives -1, so the sign follows the first argument minus the second.
        assertEquals(0, DateUtil.dayDiff(day - 1, 0));
        assertEquals(-1, DateUtil.dayDiff(0, day + 5));
    }
}
