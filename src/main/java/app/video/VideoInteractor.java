/*
 * Holds the key of one message and returns its first video part by running VideoBodyPartLambda
 * directly on the calling thread.
 */
package app.video;

import app.interactors2.MiviViaInteractor2;
import app.message2.BodyPart;
import app.transfer.MessageKey;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class VideoInteractor extends MiviViaInteractor2 {
    public final MessageKey messageId;

    public VideoInteractor(MessageKey messageID) {
        super(null, null, 3);
        Intrinsics.checkNotNullParameter(messageID, "messageID");
        this.messageId = messageID;
    }

    /**
     * The message's first video part (VideoBodyPartLambda's lookup), read on the caller's thread.
     */
    public final BodyPart loadVideoBodyPart() {
        // A null continuation is passed because nothing suspends. The result is null for a missing
        // message or body, and NoSuchElementException propagates when there is no video part.
        return (BodyPart) new VideoBodyPartLambda(this, null).invokeSuspend(Unit.INSTANCE);
    }
}
