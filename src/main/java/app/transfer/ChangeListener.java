package app.transfer;

import app.model2.ActionType;
import app.model2.ItemType;

/**
 * Told of changes to stored messages: registered for one MessageKey (MessageManager.addListener)
 * or for all of them (MessageManager.changeListeners).
 */
public interface ChangeListener {
    void onChanged(ChunkRecord message, ActionType changeType, ItemType changeTarget);

    void onDeleted(ChunkRecord message, MessageKey key, ItemType changeTarget);
}
