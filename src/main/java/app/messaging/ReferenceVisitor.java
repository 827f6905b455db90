package app.messaging;

import app.transfer.MessageKey;
import app.transfer.MessageManager;
import java.util.function.BiConsumer;

/** Before a merge, each message the conversation's journal holds is recorded as belonging to it. */
public final class ReferenceVisitor implements BiConsumer<MessageKey, Long> {
  public final ConversationId conversationId;
  public final MessageReferenceJournal journal;

  public ReferenceVisitor(ConversationId conversationId, MessageReferenceJournal journal) {
    this.conversationId = conversationId;
    this.journal = journal;
  }

  @Override
  public void accept(MessageKey key, Long timestamp) {
    MessageManager.assignConversation(key, conversationId);
  }
}
