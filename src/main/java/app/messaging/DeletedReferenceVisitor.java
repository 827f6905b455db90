package app.messaging;

import app.transfer.MessageKey;
import app.transfer.MessageManager;
import java.util.function.BiConsumer;

/** Before a merge, each message the conversation's journal has deleted stops belonging to it. */
public final class DeletedReferenceVisitor implements BiConsumer<MessageKey, Long> {
  public final ConversationId conversationId;
  public final int mode;

  public DeletedReferenceVisitor(ConversationId conversationId, int mode) {
    this.conversationId = conversationId;
    this.mode = mode;
  }

  @Override
  public void accept(MessageKey key, Long timestamp) {
    MessageManager.removeFromConversation(key, conversationId);
  }
}
