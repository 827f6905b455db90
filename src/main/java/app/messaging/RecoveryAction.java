package app.messaging;

import app.endpoint.EndpointID;
import java.util.function.Consumer;

/**
 * Mode 0 starts the next queued publication of an owner (after a restart); mode 1 purges a child
 * conversation of a purged community.
 */
public final class RecoveryAction implements Consumer<Object> {
  public static final RecoveryAction RESUME_PUBLICATIONS = new RecoveryAction(0);
  public static final RecoveryAction PURGE_CHILD = new RecoveryAction(1);

  public final int mode;

  public RecoveryAction(int mode) {
    this.mode = mode;
  }

  @Override
  public void accept(Object item) {
    if (mode == 0) {
      ConversationManager.publishNextPublisher((EndpointID) item);
      return;
    }
    Conversation child = ConversationManager.getConversation((ConversationId) item);
    if (child != null) {
      ConversationManager.purgeConversation(child);
    }
  }
}
