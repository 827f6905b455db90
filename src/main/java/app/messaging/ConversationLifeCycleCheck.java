package app.messaging;

import app.endpoint.FederationID;
import app.lifecycle.ExpiryCheckConsumer;
import app.lifecycle.LifeCycleManager;
import java.util.List;
import java.util.function.Consumer;

/**
 * Checks each message of one conversation against its life cycle policy (ExpiryCheckConsumer),
 * with the conversation's other members as the viewers who must have seen a show-new message.
 */
public final class ConversationLifeCycleCheck implements Consumer<ConversationId> {
  public final LifeCycleManager manager;
  public final FederationID self;
  public final long now;

  public ConversationLifeCycleCheck(LifeCycleManager manager, FederationID self, long now) {
    this.manager = manager;
    this.self = self;
    this.now = now;
  }

  @Override
  public void accept(ConversationId conversationId) {
    Conversation conversation = ConversationManager.getConversation(conversationId);
    if (conversation == null) {
      return;
    }
    List<FederationID> viewers = conversation.getParticipants();
    viewers.remove(self);
    conversation.getMessageKeys().forEach(new ExpiryCheckConsumer(manager, self, conversation, now, conversationId, viewers));
  }
}
