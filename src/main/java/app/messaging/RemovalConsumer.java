/*
 * Removal callback applied once per key, with the action fixed by the constructor used and a
 * timestamp carried into each action. Kind 0 retires a message key from a reference journal. Kind
 * 1 removes one message from each listed conversation that holds it. Kind 2 asks the replicator
 * for salutation help for each signet.
 */
package app.messaging;

import app.dispatch.AssistType;
import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.Signet;
import app.salutation.Navigator;
import app.sync.ConnectionAgent;
import app.sync.FederationLookupHandler;
import app.sync.SalutationAssistCallback;
import app.transfer.MessageKey;
import app.transfer.MessageManager;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;

public final class RemovalConsumer implements Consumer {
    // Selects which action accept performs; set by the constructor used.
    public final int kind;
    public final Object target;
    /**
     * Used as the deletion time in kind 0, the removal time in kind 1 and the request time in kind
     * 2.
     */
    public final long timestamp;

    public RemovalConsumer(final FederationLookupHandler target, final long timestamp) {
        this.kind = 2;
        this.target = target;
        this.timestamp = timestamp;
    }

    public RemovalConsumer(final MessageKey target, final long timestamp) {
        this.kind = 1;
        this.target = target;
        this.timestamp = timestamp;
    }

    public RemovalConsumer(final MessageReferenceJournal target, final long timestamp) {
        this.kind = 0;
        this.target = target;
        this.timestamp = timestamp;
    }

    @Override
    public void accept(final Object key) {
        switch (kind) {
            case 1:
                final ConversationId conversationId = (ConversationId) key;
                final Conversation conversation = ConversationManager.getConversation(conversationId);
                // Conversations that are not loaded, or that lack the message among their active
                // references, are skipped without logging.
                if (conversation != null) {
                    if (conversation.messages.activeReferences.containsKey((MessageKey) target)) {
                        MessageManager.logger.log(Level.WARNING, "Removing message artifact {0} from conversation {1}", new Object[]{target, conversationId});

                        ConversationManager.removeMessages(conversationId, Collections.singletonList((MessageKey) (target)), timestamp);
                    }
                }
                break;

            default:
                final EndpointID federationId = ((Signet)key).endpointId;
                // The request carries the lookup handler's own transport and the stored timestamp;
                // the replicator comes from the shared Transporter.
                final Message assistMessage = Message.newAssistRequestForConversation(AssistType.salutation, ((FederationLookupHandler) (target)).agent.transport, federationId, timestamp, null);
                final Transporter transporter = Transporter.Holder.INSTANCE;
                final EndpointID replicatorId = transporter.getReplicatorId();

                if (replicatorId != null) {
                    // The transaction waits up to 5000 ms. If it cannot be sent, the navigator's
                    // cached state for the signet's federation id is purged instead.
                    if (!transporter.sendTransaction(replicatorId, assistMessage, TimeUnit.SECONDS.toMillis(5L), new SalutationAssistCallback(((FederationLookupHandler)(target)), federationId))) {
                        ConnectionAgent.LOG.log(Level.FINE, "Unable to ask for salutation assistance, cancel invitation history");

                        Navigator.INSTANCE.purgeCacheForEndpoint(((Signet)key).federationId);
                    }
                    else {
                        ConnectionAgent.LOG.log(Level.FINE, "Asking for salutation assistance");
                    }
                }
                else {
                    // Without a replicator nothing is sent and no cache is purged.
                    ConnectionAgent.LOG.log(Level.FINE, "Unable to ask for salutation assistance, no replicator");
                }
                break;

            case 0:
                final MessageKey messageKey = (MessageKey) key;
                final MessageReferenceJournal referenceLog = (MessageReferenceJournal) target;

                // Order matters: the parent is read before unlinkChild runs, so fallbackParents
                // keeps the link the key had. Keys without a parent get no fallback entry.
                referenceLog.activeReferences.remove(messageKey);

                final MessageKey parentKey = referenceLog.getParent(messageKey);

                if (parentKey != null) {
                    referenceLog.fallbackParents.put(messageKey, parentKey);
                }

                referenceLog.unlinkChild(messageKey);
                referenceLog.deletedReferences.put(messageKey, timestamp);
                break;
        }
    }
}
