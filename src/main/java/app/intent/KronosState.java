package app.intent;

/**
 * Read by getTrialStatus, which needs initialized true and kronosClock set.
 */
public final class KronosState {
    public static q9.c_2 kronosClock;
    public static boolean initialized = false;
}
