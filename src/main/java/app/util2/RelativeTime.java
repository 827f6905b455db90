/*
 * Formats a millisecond duration as text such as "1 day, 2 hours ago", using a fixed table of unit
 * lengths. The table maps units from year down to second in insertion order. format walks it
 * greedily from largest to smallest, takes as many of each unit as fit, and carries the remainder
 * down. toRelative delegates to format.
 */
package app.util2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class RelativeTime {
    public static final Map<String, Long> unitTable;

    static {
        // LinkedHashMap keeps insertion order, which format relies on to go from the largest unit
        // to the smallest.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        unitTable = linkedHashMap;
        TimeUnit timeUnit = TimeUnit.DAYS;
        // Years and months are fixed at 365 and 30 days, so real calendar lengths are not
        // considered.
        linkedHashMap.put("year", Long.valueOf(timeUnit.toMillis(365L)));
        linkedHashMap.put("month", Long.valueOf(timeUnit.toMillis(30L)));
        linkedHashMap.put("week", Long.valueOf(timeUnit.toMillis(7L)));
        linkedHashMap.put("day", Long.valueOf(timeUnit.toMillis(1L)));
        linkedHashMap.put("hour", Long.valueOf(TimeUnit.HOURS.toMillis(1L)));
        linkedHashMap.put("minute", Long.valueOf(TimeUnit.MINUTES.toMillis(1L)));
        linkedHashMap.put("second", Long.valueOf(TimeUnit.SECONDS.toMillis(1L)));
    }

    public static String toRelative(long millis, int maxUnits, boolean withSuffix, boolean compact) {
        return format(millis, maxUnits, withSuffix, compact);
    }

    public static String format(long millis, int maxUnits, boolean withSuffix, boolean compact) {
        long remaining = millis;
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Map.Entry<String, Long> entry : (Set<Map.Entry<String, Long>>) unitTable.entrySet()) {
            long longValue = entry.getValue().longValue();
            // Integer division; whatever is left below one second at the end is dropped.
            long amount = remaining / longValue;
            if (amount > 0) {
                if (compact) {
                    // The compact form uses the unit's first letter, with month upper-cased to M
                    // so it differs from minute's m; 90061000 ms gives "1d, 1h, 1m, 1s".
                    char charAt = (entry.getKey().equals("month") ? entry.getKey().toUpperCase() : entry.getKey()).charAt(0);
                    sb.append(amount);
                    sb.append(charAt);
                } else {
                    sb.append(amount);
                    sb.append(" ");
                    sb.append(entry.getKey());
                    // A plural s is added only for amounts above one, giving "1 hour" but "2
                    // hours".
                    sb.append(amount > 1 ? "s" : "");
                }
                sb.append(", ");
                remaining -= longValue * amount;
                count++;
            }
            // Checked after every unit, so maxUnits 2 on 90061000 ms stops at "1 day, 1 hour"; a
            // negative maxUnits never matches, so all units are used.
            if (count == maxUnits) {
                break;
            }
        }
        // The builder is empty when no unit had a positive amount, as for durations under one
        // second or negative durations.
        if ("".equals(sb.toString())) {
            return !withSuffix ? "0" : "0 seconds ago";
        }
        // Drops the trailing ", " left after the last unit.
        sb.setLength(sb.length() - 2);
        Object formatted = sb.toString();
        if (withSuffix) {
            formatted = sb + " ago";
        }
        return (String) formatted;
    }
}
