/*
 * Paces frames against the wall clock. shouldWait returns false when the next frame is due and
 * then pushes the due time one interval further on.
 */
package app.throttle;

public class FrameThrottle {

    public long startTime = System.currentTimeMillis();
    public long frameIntervalMs = 33L;
    public long nextFrameDueMs = frameIntervalMs;

    public boolean shouldWait() {
        final long timeNow = System.currentTimeMillis();
        final long diffTime = timeNow - startTime;

        // With the default 33 ms interval: at 40 ms elapsed, 33 < 40, so it returns false and the
        // due time becomes 66; at 50 ms it returns true.
        if (nextFrameDueMs < diffTime) {
            nextFrameDueMs += frameIntervalMs;
            return false;
        } else {
            return true;
        }
    }

    public void setFrameRate(int pFps) {
        startTime = System.currentTimeMillis();
        // Uses integer division: 30 fps gives 33 ms, and a pFps of 0 throws ArithmeticException.
        frameIntervalMs = 1000 / pFps;
        nextFrameDueMs = frameIntervalMs;
    }
}
