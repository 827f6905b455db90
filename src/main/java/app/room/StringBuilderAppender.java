package app.room;

/**
 * Appends the given parts, in order, to a StringBuilder that toString() methods are building.
 */
public final class StringBuilderAppender {
    private StringBuilderAppender() {
    }

    public static StringBuilder append(StringBuilder builder, Object first, String second, Object third, String fourth) {
        return builder.append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder appendPairs(StringBuilder builder, Object first, String second, Object third, String fourth) {
        return append(builder, first, second, third, fourth);
    }
}
