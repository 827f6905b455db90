/*
 * Callbacks for errors, plain messages and each sync's offset and delay.
 */
package app.ntp;

public interface KronosLogger {
    void logError(String msg, Throwable exception);

    void logMessage(String msg);

    void onSyncResult(long offset, long delay);
}
