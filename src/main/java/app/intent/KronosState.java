/*
 * Holds the shared clock and its ready flag, which PremiumStatusChecker reads.
 */
package app.intent;

public final class KronosState {
    public static app.ntp.TimeSource kronosClock;
    public static boolean initialized = false;
}
