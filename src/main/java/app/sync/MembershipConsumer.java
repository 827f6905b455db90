/*
 * Reconciles the entries of a map, visited with forEach, against a snapshot. Kind 0 passes each
 * federation and its member state to applyChange, but only when the snapshot's federation journal
 * has no member entry for that federation. Any other kind queues each conversation still in the
 * subscriptions for deletion, with the given time, and then removes it from the snapshot.
 */
package app.sync;

import java.util.function.BiConsumer;

import app.endpoint.FederationID;
import app.endpoint.MemberState;
import app.messaging.ConversationId;

public final class MembershipConsumer implements BiConsumer {
    private final DatabaseVersionSynchronizer synchronizer;
    private final DatabaseState state;
    private final DatabaseChanges changes;
    private final int kind;

    public MembershipConsumer(DatabaseVersionSynchronizer outer, DatabaseState s, DatabaseChanges c, int kind) {
        super();
        this.kind = kind;
        synchronizer = outer;
        state = s;
        changes = c;
    }

    @Override
    public void accept(Object o, Object o2) {
        switch (kind) {
            case 0:
                if (!state.federationJournal.members.containsKey((FederationID) o))
                    synchronizer.applyChange((FederationID) o, (MemberState) o2, state, changes);
                break;
            default:
                if (state.subscriptionMap.containsKey((ConversationId) o)) {
                    changes.conversationsToDelete.put((ConversationId) o, (Long) o2);
                    synchronizer.removeState(state, (ConversationId) o);
                }
                break;
        }
    }
}
