/*
 * Turns each (subscriber, time) pair given to accept into one membership message for a fixed
 * conversation, sent from a fixed origin endpoint through the transporter. The mode set at
 * construction picks the message: 0 sends an add with the boolean argument true, 1 sends an add
 * with it false, and any other value sends a delete. Each call sends exactly one message with a
 * one-element subscriber list, so running it over a map of n entries sends n messages.
 */
package app.messaging;

import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import java.util.Collections;
import java.util.function.BiConsumer;

public final class BatchNotifier implements BiConsumer {
    public final int mode;
    public final Transporter transporter;
    public final EndpointID origin;
    public final ConversationId conversationId;

    public BatchNotifier(Transporter transporter, EndpointID endpointID, ConversationId conversationId, int mode) {
        this.mode = mode;
        this.transporter = transporter;
        this.origin = endpointID;
        this.conversationId = conversationId;
    }

    @Override
    public final void accept(Object object, Object value) {
        // Case 0 is empty and leaves the switch, so mode 0 reaches the add-with-true call after
        // it; the default arm, though written first, only catches values other than 0 and 1.
        switch (this.mode) {
            default: {
                Transporter transporter = this.transporter;
                EndpointID origin = this.origin;
                ConversationId conversationId = this.conversationId;
                // The casts expect a FederationID first and a Long second; any other types throw
                // ClassCastException before anything is sent.
                FederationID subscriber = (FederationID)object;
                Long time = (Long)value;
                transporter.sendMessage(origin, Message.newDeleteSubscribersFromConversation(conversationId, Collections.singletonList(subscriber), time));
                return;
            }
            case 1: {
                Transporter transporter = this.transporter;
                EndpointID origin = this.origin;
                ConversationId conversationId = this.conversationId;
                FederationID subscriber = (FederationID)object;
                Long time = (Long)value;
                transporter.sendMessage(origin, Message.newAddSubscribersToConversation(conversationId, Collections.singletonList(subscriber), false, time));
                return;
            }
            case 0: 
        }
        Transporter transporter = this.transporter;
        EndpointID origin = this.origin;
        ConversationId conversationId = this.conversationId;
        FederationID subscriber = (FederationID)object;
        Long time = (Long)value;
        transporter.sendMessage(origin, Message.newAddSubscribersToConversation(conversationId, Collections.singletonList(subscriber), true, time));
    }
}
