/*
 * Binds a VideoPlayerView to a video interactor for one message through the BillingGate base. The
 * flags decide whether that interactor is the one supplied or a new one built from the message
 * key.
 */
package app.video;

import app.contracts2.BillingGate;
import app.transfer.MessageKey;

import kotlin.jvm.internal.Intrinsics;

public final class VideoViewModel extends BillingGate<VideoInteractor> {
    public final VideoPlayerView listener;

    public VideoViewModel(VideoPlayerView listener, MessageKey messageID, VideoInteractor interactor, int flags) {
        super(resolveInteractor(messageID, interactor, flags));
        this.listener = listener;
    }

    // Bit 4 of flags asks for a new interactor for the message instead of the given one.
    private static VideoInteractor resolveInteractor(MessageKey messageID, VideoInteractor interactor, int flags) {
        VideoInteractor videoInteractor;
        if ((flags & 4) != 0) {
            videoInteractor = new VideoInteractor(messageID);
        } else {
            videoInteractor = interactor;
        }
        // When bit 4 is clear, a null interactor fails here, before the base constructor runs.
        Intrinsics.checkNotNullParameter(videoInteractor, "videoInteractor");
        return videoInteractor;
    }
}
