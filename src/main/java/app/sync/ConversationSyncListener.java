/*
 * Receives the reply to a conversation list request from one endpoint and passes each listed
 * conversation to an EventConsumer bound to that endpoint. It marks the shared flag done on
 * success, on an empty reply and on send failure alike.
 */
package app.sync;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import app.dispatch.Message;
import app.dispatch.PayloadCallback;
import app.endpoint.EndpointID;
import app.model2.EventConsumer;

/**
 * Callback for a conversation list request.
 *
 * Hands each received conversation to an EventConsumer for the endpoint and sets the flag once done.
 */
public class ConversationSyncListener implements PayloadCallback {
    public final EndpointID endpointId;
    /**
     * Shared with the requester, which can poll it; it is set in both callbacks, so a waiter is
     * released whether or not conversations arrived.
     */
    public final AtomicBoolean done;

    @Override
    public void onConnected(final Message message) {
        final List conversations = message.conversations;
        // A null list is logged as no result rather than treated as an error.
        if (conversations != null) {
            DatabaseVersionSynchronizer.LOG.log(Level.FINER, "Received {0} conversations from {1}", new Object[] { conversations.size(), this.endpointId });
            conversations.forEach(new EventConsumer(this.endpointId));
        }
        else {
            DatabaseVersionSynchronizer.LOG.log(Level.FINER, "Did not receive any conversations from request to {0}", this.endpointId);
        }
        this.done.set(true);
    }

    @Override
    public void onSendFailed() {
        DatabaseVersionSynchronizer.LOG.log(Level.WARNING, "Failed to get conversations while synchronizing state with {0}", this.endpointId);
        this.done.set(true);
    }

    public ConversationSyncListener(final DatabaseVersionSynchronizer databaseVersionSynchronizer, final EndpointID endpointId, final AtomicBoolean done) {
        this.endpointId = endpointId;
        this.done = done;
    }
}
