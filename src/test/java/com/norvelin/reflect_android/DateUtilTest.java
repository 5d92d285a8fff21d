/*
 * Checks DateUtil in one Robolectric test on SDK 35. It covers the round trip between Date and the
 * UTC millisecond text form, which inputs parse to null, parsing of numeric offsets, the "Starts
 * in" countdown text, and the local date format for workouts.
 */
package com.norvelin.reflect_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvelin.reflect_android.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DateUtilTest {

    @Test
    public void parsesFormatsAndCountsDown() {
        String text = "2026-12-17T18:30:05.250Z";
        Date date = DateUtil.stringToDate(text);
        assertEquals(1797532205250L, date.getTime());
        assertEquals(text, DateUtil.dateToString(date));
        // stringToDate accepts only the Z-suffixed millisecond form. A slash form or a numeric
        // offset gives null instead of an exception.
        assertNull(DateUtil.stringToDate("17/12/2026 18:30"));
        assertNull(DateUtil.stringToDate("2026-12-17T19:30:05.250+01:00"));
        assertNull(DateUtil.stringToDate(null));

        assertEquals(date, DateUtil.stringToTimeZoneDate(text));
        // stringToTimeZoneDate applies the offset, so 19:30 at +01:00 and 13:30 at -05:00 are the
        // same instant as 18:30Z.
        assertEquals(date, DateUtil.stringToTimeZoneDate("2026-12-17T19:30:05.250+01:00"));
        assertEquals(date, DateUtil.stringToTimeZoneDate("2026-12-17T13:30:05.250-05:00"));
        assertNull(DateUtil.stringToTimeZoneDate("2026-12-17 18:30"));

        long now = System.currentTimeMillis();
        // (2*60+5)*60+9 is 7509 s, so later is 7,509,400 ms ahead. The extra 400 ms keeps the
        // expected 02:05:09 valid if a few milliseconds pass before the call.
        Date later = new Date(now + ((2 * 60 + 5) * 60 + 9) * 1000L + 400);
        // The 300 ms delta allows for the time that passes between reading now and the call.
        assertEquals(later.getTime() - now, DateUtil.timeUntil(later), 300);
        assertEquals("Starts in 02:05:09", DateUtil.timeUntilFormat(later));
        // Three days of 86,400,000 ms add a "3d" prefix and leave the clock part the same.
        assertEquals("Starts in 3d 02:05:09", DateUtil.timeUntilFormat(new Date(later.getTime() + 3 * 86400000L)));
        // A start already past shows zeros, not a negative count.
        assertEquals("Starts in 00:00:00", DateUtil.timeUntilFormat(new Date(now - 60000)));

        Calendar local = Calendar.getInstance();
        local.set(2026, Calendar.DECEMBER, 7, 18, 5);
        assertEquals("Dec 7, 2026 at 6:05 PM", DateUtil.workoutDateFormat(local.getTime()));
        local.set(Calendar.HOUR_OF_DAY, 0);
        // Hour 0 shows as 12 AM in the 12-hour form. The Calendar is local, so this holds in any
        // zone.
        assertEquals("Dec 7, 2026 at 12:05 AM", DateUtil.workoutDateFormat(local.getTime()));
    }
}
