/*
 * Prunes conversations from a snapshot while a set of conversation IDs is walked. A conversation
 * is pruned when the snapshot has no subscription for it and no request for it is pending. For
 * each pruned conversation, the fixed federation is recorded as a subscriber to delete, with the
 * fixed timestamp, and the synchronizer removes the conversation from the removal snapshot.
 */
package app.sync;

import java.util.function.Consumer;

import app.endpoint.FederationID;
import app.messaging.ConversationId;
import app.messaging.StoreFactory;

public final class ConversationConsumer implements Consumer {
    private final DatabaseVersionSynchronizer synchronizer;
    private final DatabaseState state;
    private final DatabaseChanges pendingChanges;
    private final DatabaseChanges deleteChanges;
    private final FederationID federationId;
    private final long timestamp;
    private final DatabaseState removalState;

    ConversationConsumer(DatabaseVersionSynchronizer outer, DatabaseState s1, DatabaseChanges s2, DatabaseChanges s3, FederationID federationID, long time, DatabaseState sDel) {
        super();
        synchronizer = outer;
        state = s1;
        pendingChanges = s2;
        this.deleteChanges = s3;
        this.federationId = federationID;
        timestamp = time;
        removalState = sDel;
    }

    @Override
    public void accept(Object o) {
        var conversationId =(ConversationId) o;
        // Both conditions must hold, so a conversation that is still subscribed, or still queued
        // for request, is left alone.
        if (((!state.subscriptionMap.containsKey(conversationId)) &&
                (!pendingChanges.conversationsToRequest.contains(conversationId)))) {
                // computeIfAbsent creates the per-conversation map on first use, so federations
                // dropped from the same conversation collect in one map. A second put for the same
                // federation replaces the earlier time.
                deleteChanges.subscribersToDelete.computeIfAbsent(conversationId, StoreFactory.mapFactoryV).put(federationId, timestamp);
                synchronizer.removeState(removalState, conversationId);
            }
    }
}
