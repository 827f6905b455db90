/*
 * Walks conversation IDs and gathers per-conversation state into a snapshot for one federation. It
 * can also record marker stats and message votes when includeMarkers is set. Which state is
 * gathered depends on the conversation's type, and most of the work is delegated to the
 * synchronizer's collectFederationState or to a JournalConsumer.
 */
package app.sync;

import java.util.function.Consumer;

import app.endpoint.FederationID;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;

public final class ConversationProcessor implements Consumer {
    private final DatabaseVersionSynchronizer synchronizer;
    private final DatabaseState junction;
    private final FederationID federationID;
    private final boolean includeMarkers;

    ConversationProcessor(DatabaseVersionSynchronizer outer, boolean includeMarkers, DatabaseState state, FederationID fid) {
        super();
        synchronizer = outer;
        this.includeMarkers = includeMarkers;
        junction = state;
        federationID = fid;
    }

    @Override
    public void accept(Object o) {
        var cid = (ConversationId) o;
        var conversation = ConversationManager.getConversation(cid);
        // IDs whose conversation no longer exists are skipped entirely, so no metadata lookup
        // happens for them.
        if (conversation != null) {
            var d = ConversationManager.getMetaData(cid);
            // Stats are recorded before the type switch, so every existing conversation gets them
            // whatever its type. This assumes the snapshot's markerStats map has already been
            // assigned, since it starts null.
            if (includeMarkers) {
                junction.markerStats.put(cid, new MarkerStats(d.joinedAt, d.leftAt));
            }
            // conversation types are told apart by their position in the type enumeration
            switch (conversation.getType().ordinal()) {
                // These types always contribute federation state, whatever includeMarkers says.
                case 0:
                case 1:
                case 4:
                case 12:
                case 14:
                case 15:
                case 16:
                case 17: {
                    synchronizer.collectFederationState(federationID, junction, cid, conversation);
                }
                break;
                // Type 6 contributes no federation state. With markers on, its message keys are
                // passed to JournalConsumer kind 1, which records message votes into
                // messageVoteJournal.
                case 6:
                    if (includeMarkers) {
                        conversation.getMessageKeys().forEach(new JournalConsumer(junction, 1));
                    }
                    break;
                // Types 9 and 11 contribute federation state only when markers are included.
                case 9:
                case 11:
                    if (includeMarkers) {
                        synchronizer.collectFederationState(federationID, junction, cid, conversation);
                    }
                    break;
                // Every other type adds nothing beyond the marker stats already stored.
                default:
                    break;
            }
        }
    }
}
