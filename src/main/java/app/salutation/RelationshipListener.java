package app.salutation;

import app.dispatch.TransactionId;
import app.endpoint.NodeSettings;
import app.messaging.ConversationId;

/**
 * Told of relationship requests that wait for the user's answer, and of salutes (a known peer
 * asking to be linked into a conversation).
 */
public interface RelationshipListener {

  void onRelationshipRequest(NodeSettings endpoint, TransactionId transactionId);

  void onSalute(NodeSettings endpoint, ConversationId conversationId, TransactionId transactionId);
}
