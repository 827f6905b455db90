/*
 * Remapping function for ThreadNode values held in a map. It calls addChildPost on the node with
 * the parent key ConversationManager gives for the conversation and message key, plus the message
 * key itself. It then returns the node, or null when the node's children list is empty. Every mode
 * follows the same path.
 */
package app.messaging;

import app.transfer.MessageKey;
import java.util.function.BiFunction;

public final class NodeInserter implements BiFunction {
    public final int mode;
    public final ConversationId conversationId;
    public final MessageKey messageKey;

    public NodeInserter(ConversationId conversationId, MessageKey messageKey, int mode) {
        this.mode = mode;
        this.conversationId = conversationId;
        this.messageKey = messageKey;
    }

    @Override
    public final Object apply(Object key, Object value) {
        switch (this.mode) {
            default: {
                ThreadNode node = (ThreadNode) value;
                node.addChildPost(ConversationManager.getParentKey(this.conversationId, this.messageKey), this.messageKey);
                // When used as a Map remapping function, returning null removes the entry, so a
                // node left with no children drops out of the map.
                return !node.children.isEmpty() ? node : null;
            }
            case 0: 
        }
        // Mode 0 leaves the switch and runs this copy of the default branch.
        ThreadNode node = (ThreadNode) value;
        node.addChildPost(ConversationManager.getParentKey(this.conversationId, this.messageKey), this.messageKey);
        return !node.children.isEmpty() ? node : null;
    }
}
