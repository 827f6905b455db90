package app.cache;

import com.lyft.kronos.Clock;
import com.lyft.kronos.KronosTime;
import com.lyft.kronos.internal.ntp.SntpService;

public final class CachePolicy implements Clock {
    public final SntpService primarySource;
    public final Clock fallbackSource;
    /**
     * Always comes from the fallback source, even when the primary source has an entry.
     */
    @Override public long getElapsedTimeMs() { return fallbackSource.getElapsedTimeMs(); }

    @Override public long getCurrentTimeMs() { return resolveEntry().getPosixTimeMs(); }

    public CachePolicy(SntpService cacheStore, Clock fallbackCacheSource) {
        primarySource = cacheStore;
        fallbackSource = fallbackCacheSource;
    }

    /**
     * Never returns null. With no primary entry, it wraps fallbackSource.getCurrentTimeMs() with a null second
     * argument.
     */
    public KronosTime resolveEntry() {
        KronosEntryHolder:
        {
        }
        KronosTime entry = primarySource.currentTime();
        // Use the fallback source's time when the primary source has no entry
        return entry != null ? entry : new KronosTime(fallbackSource.getCurrentTimeMs(), null);
    }
}
