/*
 * Expands one entry of a per-conversation map into a single message for one endpoint about the
 * fixed conversation, and sends it through sendVersionOrMessage. Each message wraps a single ID in
 * a singleton list. A map of 5 entries therefore yields 5 messages rather than one batch.
 */
package app.sync;

import java.util.Collections;
import java.util.function.BiConsumer;

import app.dispatch.Message;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.messaging.ConversationId;
import app.transfer.MessageKey;

public final class SubscriberConsumer implements BiConsumer {
    private final DatabaseVersionSynchronizer synchronizer;
    private final EndpointID endpointId;
    private final ConversationId forConversation;
    private final int kind;

    SubscriberConsumer(DatabaseVersionSynchronizer outer, EndpointID endpointID, ConversationId forConversation, int kind) {
        super();
        this.kind = kind;
        synchronizer = outer;
        endpointId = endpointID;
        this.forConversation = forConversation;
    }

    @Override
    public void accept(Object o, Object o2) {
        switch (kind) {
            // Kind 0 removes the federation key from the conversation's subscribers, at the time
            // given as the value.
            case 0: {
                    synchronizer.sendVersionOrMessage(endpointId, Message.newDeleteSubscribersFromConversation(forConversation, Collections.singletonList((FederationID) o), (Long) o2));
                }
                break;
            // Kind 1 adds the message key under the container's parent message, stamped with the
            // container's time.
            case 1: {
                synchronizer.sendVersionOrMessage(endpointId, Message.newAddMessagesToConversation(forConversation, ((MessageStateContainer) o2).parentMessage, Collections.singletonList((MessageKey) o), ((MessageStateContainer) o2).timestamp));
            }
            break;
            // Any other kind deletes the message key from the conversation, at the time given as
            // the value.
            default: {
                synchronizer.sendVersionOrMessage(endpointId, Message.newDeleteMessagesFromConversation(forConversation, Collections.singletonList((MessageKey) o), (Long) o2));
            }
            break;
        }
    }
}
