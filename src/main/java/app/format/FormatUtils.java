package app.format;

/**
 * Message and name formatting: the parts joined in turn, and times for display.
 */
public final class FormatUtils {
    private FormatUtils() {
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String format(String text, Object value) {
        return concat(text, value);
    }

    public static String prefix(String prefix, String text) {
        return concat(prefix, text);
    }

    public static String appendSuffix(String text, String suffix) {
        return concat(text, suffix);
    }

    public static String formatName(String title, String name) {
        return concat(title, name);
    }

    public static String formatTime(long millis, String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(millis));
    }
}
