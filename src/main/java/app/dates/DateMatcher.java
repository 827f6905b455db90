package app.dates;

import java.util.regex.Pattern;

/**
 * Candidates of a date written without separators: the digits left beside a year (Part) and the
 * day/month pairs they split into (Range), as ListCollector kind 8 splits them.
 */
public final class DateMatcher {
    /** Digits that may be a date written without separators. */
    public static final Pattern PATTERN = Pattern.compile("^\\d{4,8}$");

    private DateMatcher() {
    }

    /** Digits to split, with the year they came with. */
    public static final class Part {
        public final String text;
        public final String extra;

        public Part(String text, String extra) {
            this.text = text;
            this.extra = extra;
        }
    }

    /** One way of reading the digits as two date fields, with the year. */
    public static final class Range {
        public final String first;
        public final String second;
        public final String extra;

        public Range(String first, String second, String extra) {
            this.first = first;
            this.second = second;
            this.extra = extra;
        }
    }
}
