package app.video;

import app.interactors2.MiviViaInteractor2;
import app.transfer.MessageKey;

import kotlin.jvm.internal.Intrinsics;

/**
 * Interactor bound to one message; messageId must not be null.
 */
public final class VideoInteractor extends MiviViaInteractor2 {
    public final MessageKey messageId;

    public VideoInteractor(MessageKey messageID) {
        super(null, null, 3);
        Intrinsics.checkNotNullParameter(messageID, "messageID");
        this.messageId = messageID;
    }
}
