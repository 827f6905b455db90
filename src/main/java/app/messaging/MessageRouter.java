package app.messaging;

import app.dispatch.Message;
import app.endpoint.FederationID;
import app.model2.ActionType;
import app.model2.ItemType;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Kind 0 (over the conversations a message belongs to) hands a changed reply on to each of them:
 * my own reply goes out to the members, a post's thread index re-sorts it, and the listeners hear of
 * the change. Kind 1 (over messages to delete) keeps those this node may claim: its own, or all of
 * them in a post it moderates.
 */
public final class MessageRouter implements Consumer<Object> {
  public final int kind;
  public final MessageKey key;
  public final ChunkRecord chunk;
  public final boolean flag;
  public final FederationID claimant;
  public final List<MessageKey> claimed;

  public MessageRouter(MessageKey key, ChunkRecord chunk, boolean isSelf) {
    this.kind = 0;
    this.key = key;
    this.chunk = chunk;
    this.flag = isSelf;
    this.claimant = null;
    this.claimed = null;
  }

  public MessageRouter(FederationID claimant, boolean moderatedPost, List<MessageKey> claimed) {
    this.kind = 1;
    this.key = null;
    this.chunk = null;
    this.flag = moderatedPost;
    this.claimant = claimant;
    this.claimed = claimed;
  }

  @Override
  public void accept(Object item) {
    if (kind == 1) {
      MessageKey messageKey = (MessageKey) item;
      if (flag || messageKey.hasType(claimant)) {
        claimed.add(messageKey);
      }
      return;
    }
    ConversationId conversationId = (ConversationId) item;
    Conversation conversation = ConversationManager.getConversation(conversationId);
    if (conversation == null) {
      return;
    }
    if (flag) {
      ConversationManager.sendToMembers(conversation, Message.newPutMessage(chunk));
    }
    if (ConversationManager.coreMode && conversation.isPost()) {
      ThreadNode index = ConversationManager.messageIndexes.get(conversationId);
      if (index != null) {
        index.removePost(conversation.messages.getParent(key), chunk);
      }
    }
    ConversationManager.enqueueEvent(ConversationChangeEvent.forChange(conversation, ActionType.update, ItemType.message, Collections.singletonList(key)));
  }
}
