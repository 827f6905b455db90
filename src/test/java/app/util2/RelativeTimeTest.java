package app.util2;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** The age a post or reply shows: the largest units first, at most maxUnits of them. */
public class RelativeTimeTest {
    @Test
    public void largestUnitsFirstUpToTheLimit() {
        assertEquals("1 day, 1 hour", RelativeTime.format(90061000L, 2, false, false));
        assertEquals("2 hours ago", RelativeTime.format(TimeUnit.HOURS.toMillis(2) + 5000L, 1, true, false));
    }

    @Test
    public void compactFormTellsMonthsFromMinutes() {
        long monthAndMinute = TimeUnit.DAYS.toMillis(30) + TimeUnit.MINUTES.toMillis(1);
        assertEquals("1M, 1m", RelativeTime.format(monthAndMinute, 2, false, true));
    }

    @Test
    public void underASecondIsZero() {
        assertEquals("0 seconds ago", RelativeTime.format(500L, 1, true, false));
        assertEquals("0", RelativeTime.format(-1000L, 1, false, true));
    }
}
