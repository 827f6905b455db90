package app.contracts;

import contracts2.ImagesContract;
import app.events.ChunkListener;
import interactors.ChatInteractor;
import app.messaging.ConversationId;

public final class ChatImagesContract extends ImagesContract<ChatInteractor> {
    /**
     * The maximum image count, passed to loadImages when chat images are fetched.
     */
    public final int limit;

    public ChatImagesContract(ChunkListener listener, ConversationId conversationId, int limit) {
        super(listener, new ChatInteractor(conversationId, null, null, 6));
        this.limit = limit;
    }
}
