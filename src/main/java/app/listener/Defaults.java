package app.listener;

public final class Defaults {

    /**
     * A boxed zero, shared so every caller reuses one Long object.
     */
    public static final Long ZERO = 0L;
}
