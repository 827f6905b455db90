package app.messaging;

import app.model2.ActionType;

/**
 * Told of changes to the vault's node tree (ConversationManager.observers): a node attached or
 * changed, detached, or moved.
 */
public interface TreeListener {
    void onAttach(Node node, ActionType changeType);

    void onDetach(Node node);

    void onMove(Node node, Node from, Node to);
}
