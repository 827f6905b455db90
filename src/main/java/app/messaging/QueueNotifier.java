package app.messaging;

import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import java.util.Collections;
import java.util.function.BiConsumer;

/**
 * Tells the peer one member change it missed, at the time of my state: mode 0 subscribed, 1
 * removed, 2 moderator.
 */
public final class QueueNotifier implements BiConsumer<FederationID, Long> {
  public final Transporter transporter;
  public final EndpointID peer;
  public final ConversationId conversationId;
  public final int mode;

  public QueueNotifier(Transporter transporter, EndpointID peer, ConversationId conversationId, int mode) {
    this.transporter = transporter;
    this.peer = peer;
    this.conversationId = conversationId;
    this.mode = mode;
  }

  @Override
  public void accept(FederationID member, Long timestamp) {
    Message message = mode == 1
        ? Message.newDeleteSubscribersFromConversation(conversationId, Collections.singletonList(member), timestamp)
        : Message.newAddSubscribersToConversation(conversationId, Collections.singletonList(member), mode == 2, timestamp);
    transporter.sendMessage(peer, message);
  }
}
