package app.cache;

import app.ntp.a_2;
import app.ntp.c_2;
import app.ntp.d_2;

import s9.i_2;

public final class CachePolicy implements c_2 {
    public final i_2 primarySource;
    public final a_2 fallbackSource;
    /**
     * Always comes from the fallback source, even when the primary source has an entry.
     */
    @Override public long b() { return fallbackSource.b(); }

    @Override public long a() { return resolveEntry().a; }

    public CachePolicy(i_2 cacheStore, a_2 fallbackCacheSource) {
        primarySource = cacheStore;
        fallbackSource = fallbackCacheSource;
    }

    /**
     * Never returns null. With no primary entry, it wraps fallbackSource.a() with a null second
     * argument.
     */
    public d_2 resolveEntry() {
        KronosEntryHolder:
        {
        }
        d_2 entry = primarySource.a();
        // Use the fallback source's time when the primary source has no entry
        return entry != null ? entry : new d_2(fallbackSource.a(), null);
    }
}
