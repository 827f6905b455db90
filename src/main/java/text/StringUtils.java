package text;

/**
 * Text helpers. A trailing int mask marks arguments the caller left at their defaults: bit 1 the
 * first optional one (ignoreCase false), as Kotlin's default arguments do.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int mask) {
        return startsWithAt(text, prefix, 0, ignoreCase, mask << 1);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase, int mask) {
        return startsWithAt(text, suffix, text.length() - suffix.length(), ignoreCase, mask << 1);
    }

    public static boolean startsWithAt(String text, String prefix, int offset, boolean ignoreCase, int mask) {
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        if (offset < 0) {
            return false;
        }
        return text.regionMatches(ignoreCase, offset, prefix, 0, prefix.length());
    }

    public static String replace(String text, String oldValue, String newValue, boolean ignoreCase, int mask) {
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        if (!ignoreCase) {
            return text.replace(oldValue, newValue);
        }
        return text.replaceAll("(?i)" + java.util.regex.Pattern.quote(oldValue),
                java.util.regex.Matcher.quoteReplacement(newValue));
    }

    /** Cuts the text to at most max characters, the last of them an ellipsis. */
    public static String ellipsize(String text, int max) {
        if (text.length() <= max) {
            return text;
        }
        return text.substring(0, Math.max(0, max - 1)) + "\u2026";
    }

    public static String capitalize(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return Character.toTitleCase(text.charAt(0)) + text.substring(1);
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
