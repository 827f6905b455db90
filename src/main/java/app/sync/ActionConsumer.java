/*
 * Turns each element visited by a forEach into one outgoing message for a single endpoint, and
 * passes it to the synchronizer's sendVersionOrMessage. The kind fixed at construction decides how
 * the element is read. At 0 it is a MessageKey reported as an outcast message. At 1 it is an
 * EndpointID whose endpoint record is sent. Any other kind treats it as a ConversationId whose
 * conversation is sent.
 */
package app.sync;

import java.util.function.Consumer;

import app.dispatch.Message;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.transfer.MessageKey;

public final class ActionConsumer implements Consumer {
    private final DatabaseVersionSynchronizer synchronizer;
    private final EndpointID endpointId;
    private final int kind;

    ActionConsumer(DatabaseVersionSynchronizer outer, EndpointID endpointID, int kind) {
        super();
        this.kind = kind;
        synchronizer = outer;
        endpointId = endpointID;
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0: {
                Message m = new Message();
                m.command = Message.Command.outcastMessage;
                m.messageKey = (MessageKey) o;
                synchronizer.sendVersionOrMessage(endpointId, m);
            }
            break;
            case 1:
                // The endpoint record is looked up when accept runs, so the message carries the
                // record as it is at that moment.
                synchronizer.sendVersionOrMessage(endpointId, Message.newPutEndpoint(EndpointManager.getEndpoint((EndpointID) o)));
                break;
            default:
                synchronizer.sendVersionOrMessage(endpointId, Message.newPutConversation(ConversationManager.getConversation((ConversationId) o)));
                break;
        }
    }
}
