/*
 * Holds a progress value that starts at 0, a timestamp taken when the object is created, and a
 * listener with one onProgress callback.
 */
package app.throttle;

public final class ProgressReporter {

    public int progress = 0;
    public long startTime = System.currentTimeMillis();
    public ProgressListener listener;

    public interface ProgressListener {
        void onProgress(final int progress);
    }
}
