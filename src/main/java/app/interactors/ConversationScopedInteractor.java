package app.interactors;

import app.messaging.ConversationId;

public final class ConversationScopedInteractor extends ChatInteractor {
    /**
     * Only the conversation id is supplied. The two null arguments go with mask 6.
     */
    public ConversationScopedInteractor(ConversationId conversationId) {
        super(conversationId, null, null, 6);
    }
}
