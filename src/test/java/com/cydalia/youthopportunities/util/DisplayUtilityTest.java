/*
 * Checks DisplayUtility's date text. Deadline times in Unix seconds turn into "Closed", a
 * zero-padded day count or an hour count. Non-numeric input is returned as it came in. Deadline
 * pairs in dd/MM/yyyy form become a single date or a range that repeats only the parts that
 * differ. Author timestamps keep their calendar day whatever the default time zone is.
 */
package com.cydalia.youthopportunities.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilityTest {

    /**
     * Returns now plus an offset as a Unix-seconds string, which is the deadline format these
     * methods parse.
     */
    private static String inSeconds(long seconds) {
        return String.valueOf(System.currentTimeMillis() / 1000 + seconds);
    }

    @Test
    public void deadlineDaysTellClosedDaysHoursOrGiveTheInputBack() {
        assertEquals("Closed", DisplayUtility.getDeadlineDays(inSeconds(-60)));
        // Three days plus one hour reads "03 days". The extra hour keeps the value clear of the
        // day boundary while the clock moves during the call.
        assertEquals("03 days", DisplayUtility.getDeadlineDays(inSeconds(3 * 86400 + 3600)));
        // Five hours and one minute is under a day, so the result is an hour count, "05 hours".
        assertEquals("05 hours", DisplayUtility.getDeadlineDays(inSeconds(5 * 3600 + 60)));
        assertEquals("On Going", DisplayUtility.getDeadlineDays("On Going"));
    }

    @Test
    public void deadlineDatesFormatOneDateOrARange() {
        // 2024-03-05 12:00 UTC
        assertEquals("Mar 05, 2024", DisplayUtility.formateDeadlineDate("1709640000"));
        assertEquals("March 05, 2024", DisplayUtility.formateDeadlineDateFull("1709640000"));
        assertEquals("Mar 05, 2024", DisplayUtility.formateDeadlineDate("05/03/2024", "05/03/2024"));
        // Same month and year: the month and year are written once, "Mar 05 - 09, 2024".
        assertEquals("Mar 05 - 09, 2024", DisplayUtility.formateDeadlineDate("05/03/2024", "09/03/2024"));
        // Across months in one year, both month names are kept and the year is written once.
        assertEquals("Feb 28 - Mar 03, 2024", DisplayUtility.formateDeadlineDate("28/02/2024", "03/03/2024"));
        assertEquals("Dec 30, 2024 - Jan 02, 2025", DisplayUtility.formateDeadlineDate("30/12/2024", "02/01/2025"));
        // An unparseable pair gives back the first argument unchanged.
        assertEquals("soon", DisplayUtility.formateDeadlineDate("soon", "later"));
    }

    @Test
    public void authorDatesKeepOnlyTheDay() {
        // The 23:30 time is dropped and only the day is kept.
        assertEquals("March 05, 2024", DisplayUtility.formateAuthorDate("2024-03-05T23:30:00"));
        TimeZone zone = TimeZone.getDefault();
        // Under a zone west of UTC the day is still March 05, so the timestamp is not shifted by
        // zone conversion.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals("March 05, 2024", DisplayUtility.formateAuthorDate("2024-03-05T23:30:00"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
