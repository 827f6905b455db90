package app.transfer;

/**
 * Receives the outcome of an operation
 */
public interface ResultCallback {
    /**
     * Reports whether the operation succeeded, together with its numeric result.
     */
    void onComplete(boolean success, long result);
}
