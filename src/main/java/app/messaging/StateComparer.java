package app.messaging;

import app.endpoint.FederationID;
import app.sync.DatabaseChanges;
import app.sync.DatabaseState;
import app.sync.DatabaseVersionSynchronizer;

import java.util.function.BiConsumer;

/**
 * Compares one side's conversation versions with the other side's state: the other side requests
 * a conversation that it holds at an older version, or that it lacks while its federation takes
 * part in it (subscribed, as far as this node knows the conversation, else of its domain).
 */
public final class StateComparer implements BiConsumer<Object, Object> {
  public final DatabaseVersionSynchronizer synchronizer;
  public final DatabaseState other;
  public final DatabaseChanges actions;
  public final FederationID federation;

  public StateComparer(DatabaseVersionSynchronizer synchronizer, DatabaseState other, DatabaseChanges actions,
      FederationID federation) {
    this.synchronizer = synchronizer;
    this.other = other;
    this.actions = actions;
    this.federation = federation;
  }

  @Override
  public void accept(Object key, Object value) {
    ConversationId conversationId = (ConversationId) key;
    long version = (Long) value;
    Long held = other.conversationStateMap.get(conversationId);
    if (held != null) {
      if (held < version) {
        actions.conversationsToRequest.add(conversationId);
      }
      return;
    }
    Conversation conversation = ConversationManager.getConversation(conversationId);
    if (conversation != null ? ConversationManager.isSubscribed(conversation, federation)
        : conversationId.isInDomain(federation)) {
      actions.conversationsToRequest.add(conversationId);
    }
  }
}
