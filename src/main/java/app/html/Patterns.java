package app.html;

import java.util.regex.Pattern;

public final class Patterns {
    /** Characters allowed in XML text. */
    public static final Pattern ALLOWED_CHARS = Pattern.compile("[\\u0009\\u000A\\u000D\\u0020-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]");

    private Patterns() {
    }

    /**
     * Reads a numeric character reference's code from s at index, just past "&#": an optional x
     * (kept in code, when hex is allowed) and its digits. Returns the index of the closing
     * semicolon, or of the last character read when there is none.
     */
    public static int readCode(String s, int index, boolean allowHex, StringBuilder code) {
        int len = s.length();
        int i = index;
        boolean hex = false;
        if (allowHex && i < len && (s.charAt(i) == 'x' || s.charAt(i) == 'X')) {
            code.append('x');
            hex = true;
            i++;
        }
        while (i < len && (hex ? Character.digit(s.charAt(i), 16) >= 0 : Character.isDigit(s.charAt(i)))) {
            code.append(s.charAt(i));
            i++;
        }
        if (i < len && s.charAt(i) == ';') {
            return i;
        }
        return i - 1;
    }
}
