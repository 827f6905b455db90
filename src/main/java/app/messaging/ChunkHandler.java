/*
 * Per-item action for a ConversationPublisher. Kind 0 treats each item as an Envelope and detaches
 * it through the owner. Any other kind treats the item as a BodyPart and appends its root chunk to
 * the owner's pendingChunks queue.
 */
package app.messaging;

import app.message2.BodyPart;
import app.message2.Envelope;
import java.util.function.Consumer;

/** Detaches completed root chunks, or queues the root chunk of a content part. */
public final class ChunkHandler implements Consumer {

    public final int kind;
    public final ConversationPublisher owner;
    public ChunkHandler(ConversationPublisher owner, int kind)       { this.kind = kind; this.owner = owner; }

    @Override public void accept(Object obj) {
        switch (kind) {
            case 0:{
                owner.detachChunk((Envelope) obj);
                break;
            }
            default:{
                ConversationPublisher publisher=owner;
                BodyPart contentPart=((BodyPart) obj);
                publisher.pendingChunks.add(contentPart.getRootChunk());
                break;
            }
        }
    }
}
