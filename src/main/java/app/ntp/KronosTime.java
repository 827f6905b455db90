/*
 * Immutable value pairing a POSIX time in milliseconds with an optional time since the last NTP
 * sync. Equality, hash and text all cover both fields, and a null sync time equals only null.
 */
package app.ntp;

import java.util.Objects;

public final class KronosTime {


    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof KronosTime) {
                KronosTime that = (KronosTime) other;
                if (this.posixTimeMs != that.posixTimeMs || !Objects.equals(this.timeSinceLastNtpSyncMs, that.timeSinceLastNtpSyncMs)) {
                    return false;
                }
            } else {
                return false;
            }
            return true;
        }
    }

    public int hashCode() {
        long posixTime = this.posixTimeMs;
        // Folds the long into 32 bits as Long.hashCode does, then adds 0 for a null sync time; for
        // example, posixTimeMs 5 with null gives 5 * 31 = 155.
        int posixHash = (int) (posixTime ^ posixTime >>> 32);
        Long timeSinceSync = this.timeSinceLastNtpSyncMs;
        return posixHash * 31 + (timeSinceSync != null ? timeSinceSync.hashCode() : 0);
    }

    public String toString() {
        return "KronosTime(posixTimeMs=" + this.posixTimeMs + ", timeSinceLastNtpSyncMs=" + this.timeSinceLastNtpSyncMs + ")";
    }

    public KronosTime(long posixTimeMs, Long timeSinceLastNtpSyncMs) {
        super();
        this.posixTimeMs = posixTimeMs;
        this.timeSinceLastNtpSyncMs = timeSinceLastNtpSyncMs;
    }
    public final Long timeSinceLastNtpSyncMs;
    public final long posixTimeMs;
}
