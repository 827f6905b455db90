/*
 * Used as a forEach action over a map of conversation ids to timestamps, it compares each entry
 * with the local conversation state map. It adds the id to the conversationsToRequest set of one
 * of two DatabaseChanges batches, or to neither. The two cases differ only for conversations not
 * known locally: case 0 looks the conversation up through ConversationManager, and the other
 * compares the id's domain.
 */
package app.sync;

import java.util.HashSet;
import java.util.Objects;
import java.util.function.BiConsumer;

import app.endpoint.FederationID;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;

/*
Sorts conversation timestamps into the conversations to request of the left or right changes.

The basic rules are:
1. If the conversation is known locally, the side with the newer timestamp gets it; equal timestamps are dropped
2. Otherwise it goes to the right side only if it belongs to the filter federation (case 0: the conversation
   is subscribed by it, otherwise: the conversation ID has its domain)
 */
public final class ReachabilityFilter implements BiConsumer {
    /**
     * 0 selects the subscription test for unknown conversations; any other value selects the
     * domain test.
     */
    public final int caseIndex;
    public final DatabaseState source;
    public final DatabaseChanges left;
    public final DatabaseChanges right;
    public final FederationID filterKey;

    @Override
    public final void accept(final Object object, final Object object2) {
        switch (this.caseIndex) {
            case 0: {
                final DatabaseState databaseState = this.source;
                final DatabaseChanges databaseChanges = this.left;
                final DatabaseChanges databaseChanges2 = this.right;
                final FederationID federationID = this.filterKey;
                final ConversationId conversationId = (ConversationId)object;
                final Long n = (Long)object2;
                final HashSet<ConversationId> collection;
                if (databaseState.conversationStateMap.containsKey(conversationId)) {
                    final long longValue = databaseState.conversationStateMap.get(conversationId);
                    // With a local 7 and an incoming 5 the id goes to left; with a local 3 it goes
                    // to right; with a local 5 it is dropped.
                    if (longValue > n) {
                        collection = databaseChanges.conversationsToRequest;
                    }
                    else {
                        if (longValue >= n) {
                            break;
                        }
                        collection = databaseChanges2.conversationsToRequest;
                    }
                }
                else {
                    final Conversation conversation = ConversationManager.getConversation(conversationId);
                    // A null lookup result short-circuits before isSubscribed is called, so ids
                    // that cannot be resolved are dropped.
                    if (!(conversation != null && ConversationManager.isSubscribed(conversation, federationID))) {
                        break;
                    }
                    collection = databaseChanges2.conversationsToRequest;
                }
                // Reached only after one of the two sets was chosen; the break statements above
                // skip it for equal or unreachable entries.
                collection.add(conversationId);
                break;
            }
            default: {
                final DatabaseState databaseState2 = this.source;
                final DatabaseChanges databaseChanges3 = this.left;
                final DatabaseChanges databaseChanges4 = this.right;
                final FederationID federationID2 = this.filterKey;
                final ConversationId conversationId2 = (ConversationId)object;
                final Long n2 = (Long)object2;
                final HashSet<ConversationId> collection2;
                if (databaseState2.conversationStateMap.containsKey(conversationId2)) {
                    // The key was just checked, so get returns a mapped value; unboxing throws
                    // only if that value is null.
                    final long longValue2 = databaseState2.conversationStateMap.get(conversationId2);
                    if (longValue2 > n2) {
                        collection2 = databaseChanges3.conversationsToRequest;
                    }
                    else {
                        if (longValue2 >= n2) {
                            break;
                        }
                        collection2 = databaseChanges4.conversationsToRequest;
                    }
                }
                else {
                    // Objects.equals treats two nulls as equal, so an id with a null domain
                    // matches a null filterKey and never matches a non-null one.
                    if (!Objects.equals(conversationId2.domain, federationID2)) {
                        break;
                    }
                    collection2 = databaseChanges4.conversationsToRequest;
                }
                collection2.add(conversationId2);
                break;
            }
        }
    }

    /**
     * The index is only stored here and read again on each accept.
     */
    public ReachabilityFilter(final DatabaseState source, final DatabaseChanges left, final DatabaseChanges right, final FederationID filterKey, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.source = source;
        this.left = left;
        this.right = right;
        this.filterKey = filterKey;
    }
}
