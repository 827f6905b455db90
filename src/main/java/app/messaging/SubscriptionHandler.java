/*
 * Per-item action tied to a conversation and a conversation id, chosen by mode. Mode 0 takes an
 * envelope and runs a PayloadDispatcher built from the id and envelope over each current
 * participant. Mode 1 and every other mode detach a message key from the conversation and then
 * assign it to the conversation id in MessageManager.
 */
package app.messaging;

import app.message2.Envelope;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.endpoint.FederationID;
import app.wire.PayloadDispatcher;
import java.util.List;
import java.util.function.Consumer;

public final class SubscriptionHandler implements Consumer {
    public final int mode;
    public final Conversation conversation;
    public final ConversationId conversationId;

    public SubscriptionHandler(Conversation conversation, ConversationId conversationId, int mode) {
        this.mode = mode;
        this.conversation = conversation;
        this.conversationId = conversationId;
    }

    @Override
    public final void accept(Object object) {
        switch (this.mode) {
            case 0: {
                Envelope envelope = (Envelope) object;
                // Participants are read at call time, so each envelope goes to whoever is a
                // participant at that point.
                List<FederationID> subscribers = this.conversation.getParticipants();
                PayloadDispatcher dispatcher = new PayloadDispatcher(this.conversationId, envelope);
                subscribers.forEach(dispatcher);
                return;
            }
            case 1: {
                MessageKey messageKey = (MessageKey) object;
                // The key is detached from the held conversation before it is bound to the id, so
                // each message key goes through the same two steps in order.
                ConversationManager.detachMessage(this.conversation, messageKey);
                MessageManager.assignConversation(messageKey, this.conversationId);
                return;
            }
        }
        MessageKey messageKey = (MessageKey) object;
        ConversationManager.detachMessage(this.conversation, messageKey);
        MessageManager.assignConversation(messageKey, this.conversationId);
    }
}
