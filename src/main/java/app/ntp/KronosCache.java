/*
 * Storage contract for a cached time, last sync time and offset, in milliseconds.
 */
package app.ntp;

public interface KronosCache {
    void clear();

    long getCachedTimeMs();

    long getLastSyncTimeMs();

    long getOffsetMs();

    void setCachedTimeMs(long time);

    void setLastSyncTimeMs(long time);

    void setOffsetMs(long offset);
}
