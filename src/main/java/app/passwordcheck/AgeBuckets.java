/*
 * Holds second counts for hour, day, month, year and decade, and maps a guesses value to the
 * largest HackTimeUnit it reaches.
 */
package app.passwordcheck;

import app.keystore.HackTimeUnit;

import java.util.concurrent.TimeUnit;

public final class AgeBuckets {

    public static final int NONE = 0;

    /**
     * Stored as doubles so the divisions below are floating point.
     */
    public static final double HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1L);

    public static final double DAY_SECONDS = TimeUnit.DAYS.toSeconds(1L);

    /**
     * Average durations
     */
    public static final double MONTH_SECONDS = TimeUnit.DAYS.toSeconds(30L);

    public static final double YEAR_SECONDS = TimeUnit.DAYS.toSeconds(365L);

    public static final double DECADE_SECONDS = TimeUnit.DAYS.toSeconds(3650L);

    /**
     * Example: 40,000,000 is under a decade (315,360,000) but at least a year (31,536,000), so
     * years. Anything below 2,592,000 gives days, zero and negatives included. Double.compare
     * ranks NaN above 1.0, so NaN gives decades.
     */
    public static HackTimeUnit toAgeUnit(double guesses) {
        var d = guesses / AgeBuckets.DECADE_SECONDS;
        var comparison1 = Double.compare(d, 1.0d);
        if (comparison1 >= 0) {
            return HackTimeUnit.decades;
        }
        var d2 = guesses / AgeBuckets.YEAR_SECONDS;
        var comparison2 = Double.compare(d2, 1.0d);
        if (comparison2 >= 0) {
            return HackTimeUnit.years;
        }
        var d3 = guesses / AgeBuckets.MONTH_SECONDS;
        var comparison3 = Double.compare(d3, 1.0d);
        if (comparison3 >= 0) {
            return HackTimeUnit.months;
        }
        return HackTimeUnit.days;
    }

}
