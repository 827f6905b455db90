package sg;

/**
 * The condition that a new SanitizerPolicy holds by default.
 */
public final class DefaultValidationTag implements ValidationTag {
    public static final DefaultValidationTag INSTANCE = new DefaultValidationTag();

    private DefaultValidationTag() {
    }
}
