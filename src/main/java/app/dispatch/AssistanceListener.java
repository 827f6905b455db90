package app.dispatch;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.messaging.ConversationId;
import app.subscription3.Subscription;

import java.util.List;

/**
 * Told of the assistance requests that core relays (Transporter.listeners; the event dispatcher
 * hands each EventContainer of the assistance kinds on through AssistCallbackConsumer).
 */
public interface AssistanceListener {

  void addAssistanceRequest(AssistType type, EndpointID origin, EndpointID target, Subscription subscription,
      List<EndpointID> counterPartyIds, FederationID federationId, Boolean outcast, ConversationId conversationId,
      long when);

  void cancelAssistanceRequest(AssistType type, EndpointID requestor, EndpointID provider, long when);

  void purgeAssistanceRequestsFor(EndpointID target);

  void resolveAssistanceRequestsFor(EndpointID target);
}
