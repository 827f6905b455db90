/*
 * Receives percent progress, error and status messages, and each finished video item from video
 * compression.
 */
package app.content;

import app.message.BodyPartItem;

public interface CompressionCallback {

    void setProgress(int progress);

    void showError(String message);

    void showMessage(String message);

    void showMessageRes(int stringId);

    void onVideoReady(BodyPartItem bodyPartItem);
}
