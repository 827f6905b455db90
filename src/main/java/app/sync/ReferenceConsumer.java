/*
 * Walks conversation IDs for one federation. For each conversation that still exists and has that
 * federation subscribed, it asks the synchronizer to record the federation's member state into the
 * snapshot. Kind 0 uses recordMemberStateWithConversations and any other kind uses
 * recordMemberState. The checks before the call are identical in both.
 */
package app.sync;

import java.util.function.Consumer;

import app.endpoint.FederationID;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;

public final class ReferenceConsumer implements Consumer {
    private final DatabaseVersionSynchronizer synchronizer;
    private final DatabaseState databaseState;
    private final FederationID federationId;
    private final int kind;

    public ReferenceConsumer(DatabaseVersionSynchronizer outer, FederationID federationID, DatabaseState state, int kind) {
        super();
        this.kind = kind;
        synchronizer = outer;
        federationId = federationID;
        databaseState = state;
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0: {
                var conversationId = (ConversationId) o;
                var conversation = ConversationManager.getConversation(conversationId);
                // Missing conversations are rejected before isSubscribed is reached, so that call
                // is never handed null.
                if (conversation != null && ConversationManager.isSubscribed(conversation, federationId)) {
                    synchronizer.recordMemberStateWithConversations(databaseState, conversationId, conversation, federationId);
                }
            }
            break;
            default: {
                var conversationId = (ConversationId) o;
                var conversation = ConversationManager.getConversation(conversationId);
                if (conversation != null && ConversationManager.isSubscribed(conversation, federationId)) {
                    synchronizer.recordMemberState(databaseState, conversationId, conversation, federationId);
                }
            }
            break;
        }
    }
}
