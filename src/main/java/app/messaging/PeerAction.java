package app.messaging;

import app.transfer.MessageKey;
import app.transfer.MessageManager;
import java.util.function.Consumer;

/** Detaches the message from each conversation that holds it. */
public final class PeerAction implements Consumer<ConversationId> {
  public final MessageKey messageKey;
  public final int mode;

  public PeerAction(MessageKey messageKey, int mode) {
    this.messageKey = messageKey;
    this.mode = mode;
  }

  @Override
  public void accept(ConversationId conversationId) {
    MessageManager.removeFromConversation(messageKey, conversationId);
  }
}
