/*
 * Calendar-day comparison of two Date values.
 */
package app.intent;

import java.util.Calendar;
import java.util.Date;

public final class DateUtilsKt {
    public static final DateUtilsKt INSTANCE = new DateUtilsKt();

    /**
     * Same day means equal era, year and day of year in the default time zone.
     */
    public static final boolean isSameDay(Date date, Date date2) {
        // Only the second date is checked for null here.
        if (date2 == null) {
            throw new IllegalArgumentException("The dates must not be null".toString());
        } else {
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            Calendar instance2 = Calendar.getInstance();
            instance2.setTime(date2);
            // Compared in the default time zone: 23:30 and 00:10 on the next day differ in
            // DAY_OF_YEAR, so the result is false.
            return instance.get(Calendar.ERA) == instance2.get(Calendar.ERA) && instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR) && instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR);
        }
    }

    static {
        new Date(Long.MAX_VALUE);
    }
}
