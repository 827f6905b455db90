/*
 * Compares one conversation's incoming timestamp against pending local states, remote states and
 * the local state map. From that it decides whether to request the conversation, skip it, or
 * record it and run the synchronizer's processConversation. It is used as a map's forEach action
 * with a ConversationId key and a Long timestamp.
 */
package app.sync;

import java.util.HashMap;
import java.util.Objects;
import java.util.function.BiConsumer;

import app.endpoint.FederationID;
import app.messaging.ContainerFactory;
import app.messaging.ConversationId;

public final class ProjectionUpdater implements BiConsumer {
    public final DatabaseVersionSynchronizer synchronizer;
    public final HashMap pendingStates;
    public final DatabaseChanges changes;
    public final DatabaseState state;
    public final HashMap remoteStates;
    public final DatabaseChanges requestChanges;
    public final FederationID federationId;
    public final DatabaseState localState;

    @Override
    public final void accept(final Object object, final Object object2) {
        final DatabaseVersionSynchronizer synchronizer = this.synchronizer;
        final HashMap pendingStates = this.pendingStates;
        final DatabaseChanges changes = this.changes;
        final DatabaseState state = this.state;
        final HashMap remoteStates = this.remoteStates;
        final DatabaseChanges requestChanges = this.requestChanges;
        final FederationID federationId = this.federationId;
        final DatabaseState localState = this.localState;
        final ConversationId conversationId = (ConversationId)object;
        final Long n = (Long)object2;
        Objects.requireNonNull(synchronizer);
        // A pending state wins without any timestamp comparison: it is copied into
        // conversationUpdates and the conversation is processed.
        if (!pendingStates.containsKey(conversationId)) {
            if (!remoteStates.containsKey(conversationId)) {
                // A conversation absent from both the pending and remote maps is requested only if
                // the local state map also lacks it.
                if (localState.conversationStateMap.containsKey(conversationId)) {
                    return;
                }
                requestChanges.conversationsToRequest.add(conversationId);
                return;
            }
            // containsKey was checked, but a key mapped to null would still throw when unboxed
            // here.
            final long longValue = (Long)remoteStates.get(conversationId);
            // An incoming value above the remote one, say 9 against 8, queues a request and skips
            // processing.
            if (n > longValue) {
                requestChanges.conversationsToRequest.add(conversationId);
                return;
            }
            // Equal values stop here; a lower incoming value falls through, so 5 against 8 stores
            // 8 for this federation before processing.
            if (n >= longValue) {
                return;
            }
            // the remote state is older: remember its timestamp for this federation
            changes.federationTimestamps.computeIfAbsent(conversationId, ContainerFactory.NEW_MAP).put(federationId, longValue);
        }
        else {
            ((HashMap)changes.conversationUpdates).put(conversationId, pendingStates.get(conversationId));
        }
        synchronizer.processConversation(state, conversationId);
    }

    public ProjectionUpdater(final DatabaseVersionSynchronizer synchronizer, final HashMap pendingStates, final DatabaseChanges changes, final DatabaseState state, final HashMap remoteStates, final DatabaseChanges requestChanges, final FederationID federationId, final DatabaseState localState) {
        this.synchronizer = synchronizer;
        this.pendingStates = pendingStates;
        this.changes = changes;
        this.state = state;
        this.remoteStates = remoteStates;
        this.requestChanges = requestChanges;
        this.federationId = federationId;
        this.localState = localState;
    }
}
