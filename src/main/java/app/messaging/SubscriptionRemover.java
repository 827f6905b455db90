/*
 * Remapping function that removes a conversation id from a set held as a map value. Mode 1 counts
 * each actual removal in ConversationManager and returns the set even when it is empty. Mode 0 and
 * other modes return null once the set is empty.
 */
package app.messaging;

import java.util.Set;
import java.util.function.BiFunction;

public final class SubscriptionRemover implements BiFunction {
    public final int mode;
    public final ConversationId conversationId;

    public SubscriptionRemover(ConversationId conversationId, int mode) {
        this.mode = mode;
        this.conversationId = conversationId;
    }

    @Override
    public final Object apply(Object key, Object value) {
        Set members = (Set) value;
        switch (this.mode) {
            default: {
                members.remove(this.conversationId);
                // When used as a Map remapping function, null removes the entry, so empty sets do
                // not remain.
                return !members.isEmpty() ? members : null;
            }
            case 1: {
                // remove returns false for an absent id, so repeated calls are counted only once.
                if (members.remove(this.conversationId)) {
                    ConversationManager.removedSubscriptionCount.incrementAndGet();
                }
                return members;
            }
            case 0: 
        }
        members.remove(this.conversationId);
        return !members.isEmpty() ? members : null;
    }
}
