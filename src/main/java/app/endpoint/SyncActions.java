package app.endpoint;

import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.model2.TrendTracker;
import app.transfer.MessageKey;
import app.transfer.MessageManager;

import java.util.function.BiConsumer;

/**
 * Reconcile actions that a database synchronization applies here, one entry of DatabaseChanges at
 * a time: a conversation deleted as of its version, and the votes on conversations and messages
 * that the counterparty holds newer. Nothing is sent on: the change came from the counterparty.
 */
public final class SyncActions implements BiConsumer<Object, Object> {
  public static final SyncActions DELETE_CONVERSATION = new SyncActions(0);
  public static final SyncActions APPLY_CONVERSATION_VOTE = new SyncActions(1);
  public static final SyncActions APPLY_MESSAGE_VOTE = new SyncActions(2);

  public final int kind;

  public SyncActions(int kind) {
    this.kind = kind;
  }

  @Override
  public void accept(Object key, Object value) {
    switch (kind) {
      case 0:
        ConversationManager.deleteConversation((ConversationId) key, (Long) value);
        return;
      case 1: {
        TrendTracker vote = (TrendTracker) value;
        ConversationManager.castVote((ConversationId) key, vote.direction, vote.lastSeen, false);
        return;
      }
      default: {
        MessageKey message = (MessageKey) key;
        TrendTracker vote = (TrendTracker) value;
        MessageManager.applyVote(MessageManager.findConversationId(message), message, vote.direction, vote.lastSeen, false);
      }
    }
  }
}
