package app.listener;

public final class Defaults {

    /**
     * A boxed zero, shared so every caller reuses one Long object.
     */
    public static final Long ZERO = 0L;

    /**
     * Length of the free trial that starts when the user's endpoint is created (PremiumStatusChecker);
     * the product names no length, so a month is taken.
     */
    public static final Long TRIAL_PERIOD = java.util.concurrent.TimeUnit.DAYS.toMillis(30);
}
