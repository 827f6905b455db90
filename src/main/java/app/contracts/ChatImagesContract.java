/*
 * Image contract for one conversation. It builds its ChatInteractor from the given conversation id
 * and keeps a cap on how many images are loaded.
 */
package app.contracts;

import app.contracts2.SocietyImagesContract;
import app.events.ChunkListener;
import app.interactors.ChatInteractor;
import app.messaging.ConversationId;

public final class ChatImagesContract extends SocietyImagesContract<ChatInteractor> {
    /**
     * Cap passed to loadImages by ChatImagesFetch.
     */
    public final int limit;

    public ChatImagesContract(ChunkListener listener, ConversationId conversationId, int limit) {
        super(listener, new ChatInteractor(conversationId, null, null, 6));
        this.limit = limit;
    }
}
