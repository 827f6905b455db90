package app.salutation;

import app.dispatch.TransactionId;
import app.endpoint.NodeSettings;
import app.endpoint.FederationID;
import app.messaging.ConversationId;
import java.util.List;

/**
 * Told of relationship requests that wait for the user's answer, and of salutes (a known peer
 * asking to be linked into a conversation).
 */
public interface RelationshipListener {

  void onRelationshipRequest(NodeSettings endpoint, TransactionId transactionId);

  void onSalute(NodeSettings endpoint, ConversationId conversationId, TransactionId transactionId);

  /**
   * A peer asks to be introduced: introducedBy is the asker, consociates the endpoints it names
   * (null when it names none) and prospectIds the federations it wants to be introduced to.
   */
  void onIntroductions(NodeSettings introducedBy, List<NodeSettings> consociates, List<FederationID> prospectIds);
}
