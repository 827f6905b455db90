/*
 * Holds the NTP host list and timing constants as statics, plus a singleton INSTANCE created in
 * the static block. Both intervals are 60000 ms, the request timeout is 6000 ms and the response
 * timeout 5000 ms.
 */
package app.ntp;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class NtpConstants {
    public static final NtpConstants INSTANCE;
    public static final List<String> ntpServers;
    public static final long syncIntervalMs = TimeUnit.MINUTES.toMillis(1L);
    public static final long retryIntervalMs = TimeUnit.MINUTES.toMillis(1L);
    public static final long requestTimeoutMs = TimeUnit.SECONDS.toMillis(6L);
    public static final long responseTimeoutMs = TimeUnit.SECONDS.toMillis(5L);
    static {
        NtpConstants instance = new NtpConstants();
        INSTANCE = instance;
        ntpServers = CollectionsKt.listOf(new String[] { "0.pool.ntp.org", "1.pool.ntp.org", "2.pool.ntp.org", "3.pool.ntp.org" });
    }
}
