/*
 * Reports the outcome of loading a video: onSuccess, or onError with the cause.
 */
package app.video;

public interface VideoLoadCallback {
    void onError(Exception exc);

    void onSuccess();
}
