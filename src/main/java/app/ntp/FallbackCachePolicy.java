package app.ntp;

/**
 * A clock: the current time in ms. TimeSource (the NTP-corrected clock) extends it.
 */
public interface FallbackCachePolicy {
    long currentTimeMillis();
}
