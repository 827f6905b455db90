package app.intent;

import java.util.Calendar;
import java.util.Date;

public final class DateUtilsKt {
    public static final DateUtilsKt INSTANCE = new DateUtilsKt();

    /**
     * Same day means equal era (0), year (1) and day of year (6) in the default time zone.
     */
    public static final boolean isSameDay(Date date, Date date2) {
        if (date2 == null) {
            throw new IllegalArgumentException("The dates must not be null".toString());
        } else {
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            Calendar instance2 = Calendar.getInstance();
            instance2.setTime(date2);
            return instance.get(0) == instance2.get(0) && instance.get(1) == instance2.get(1) && instance.get(6) == instance2.get(6);
        }
    }

    static {
        new Date(Long.MAX_VALUE);
    }
}
