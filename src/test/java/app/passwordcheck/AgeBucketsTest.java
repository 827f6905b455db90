package app.passwordcheck;

import static org.junit.Assert.assertEquals;

import app.keystore.HackTimeUnit;

import org.junit.Test;

/** The password-strength screen names a crack time by the largest unit that it reaches. */
public class AgeBucketsTest {
    @Test
    public void crackTimeFallsInTheLargestUnitReached() {
        assertEquals(HackTimeUnit.days, AgeBuckets.toAgeUnit(0));
        assertEquals(HackTimeUnit.days, AgeBuckets.toAgeUnit(AgeBuckets.MONTH_SECONDS - 1));
        assertEquals(HackTimeUnit.months, AgeBuckets.toAgeUnit(AgeBuckets.MONTH_SECONDS));
        assertEquals(HackTimeUnit.years, AgeBuckets.toAgeUnit(40_000_000d));
        assertEquals(HackTimeUnit.decades, AgeBuckets.toAgeUnit(AgeBuckets.DECADE_SECONDS));
    }
}
