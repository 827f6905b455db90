/*
 * Carries one internally raised event as a flat set of public fields. Each static factory sets
 * eventType plus the fields that event needs and leaves the rest at their defaults (null, false or
 * 0). connectionType is the only final field; it is fixed at construction, and the factories not
 * tied to a connection pass ConnectionRole.none. toString renders every field for logging.
 */
package app.dispatch;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.messaging.ConversationId;
import app.subscription3.Subscription;

import java.util.List;

/** represents a glob of information that is internally sourced */
public final class EventContainer {
   /** the information aggregate*/
   public EventType eventType;
   /**
    * Set by createFibEntry, createConnected and createBacklogChanged; when it is set, toString
    * requires endpoint.identity to be non-null.
    */
   public NodeSettings endpoint;
   public boolean connected;
   public boolean inSync;
   /**
    * Meaningful only for backlogChanged events, where it is stored as given with no range check.
    */
   public double percentComplete;
   public final ConnectionRole connectionType;
   public EndpointID originId;
   public EndpointID destinationId;
   public Subscription subscriptionInformation;
   public List<EndpointID> counterPartyIds;
   public AssistType assistanceType;
   public ChannelReceiver fibEntry;
   /**
    * Boxed, so it stays null unless createAddAssistanceRequest supplies a value.
    */
   public Boolean outcast;
   public ConversationId conversationId;
   /**
    * Set only by the add and cancel assistance factories; other events keep 0.
    */
   public long timestamp;
   public FederationID federationId;



   public EventContainer(final ConnectionRole connectionType){
         this.connectionType = connectionType;
      }

   /**
    * Asks the event thread to give the endpoint a forwarding entry (a subscriber added on the MCP).
    */
   public static EventContainer createFibEntry(final NodeSettings endpoint){
      // A forwarding-entry request is not tied to a connection, hence ConnectionRole.none.
      final EventContainer out = new EventContainer(ConnectionRole.none);
      out.endpoint = endpoint;
      out.eventType = EventType.createFibEntry;
      return out;
   }

   /** create event that signals connectivity had changed for the endpoint referred to */
   public static EventContainer createConnected(
         final NodeSettings endpoint,
         final boolean isConnected,
         final ConnectionRole connectionType){
      final EventContainer out = new EventContainer(connectionType);
      out.endpoint = endpoint;
      out.connected = isConnected;
      out.eventType= EventType.connected;
      return out;
   }

   public static EventContainer createBacklogChanged(
         final NodeSettings source,
         final boolean inSync,
         final double percentage,
         final ConnectionRole connectionType){
      final EventContainer out = new EventContainer(connectionType);
      out.endpoint = source;
      out.inSync = inSync;
      out.percentComplete = percentage;
      out.eventType= EventType.backlogChanged;
      return out;
   }

   /**
    * The counterparty list is stored by reference, so later changes the caller makes to it show
    * through in this event.
    */
   public static EventContainer createAddAssistanceRequest(
         final AssistType assistanceType,
         final EndpointID originId,
         final EndpointID target,
         final Subscription subscription,
         final List<EndpointID> counterPartyIds,
         final FederationID federationId,
         final Boolean outcast,
         final ConversationId conversationId,
         final long when
         ){
      final EventContainer out = new EventContainer(ConnectionRole.none);
      out.assistanceType = assistanceType;
      out.originId = originId;
      out.destinationId = target;
      out.subscriptionInformation = subscription;
      out.counterPartyIds = counterPartyIds;
      out.eventType = EventType.addAssistanceRequest;
      out.timestamp = when;
      out.federationId = federationId;
      out.conversationId = conversationId;
      out.outcast = outcast;
      return out;
   }

   /**
    * A cancel identifies the request by its type, the requestor (stored as originId) and the
    * provider (stored as destinationId).
    */
   public static EventContainer createCancelAssistanceRequest(
         final AssistType assistanceType,
         final EndpointID requestor,
         final EndpointID provider,
         final long when
   ){
      final EventContainer out = new EventContainer(ConnectionRole.none);
      out.assistanceType = assistanceType;
      out.originId = requestor;
      out.destinationId = provider;
      out.eventType = EventType.cancelAssistanceRequest;
      out.timestamp = when;
      return out;
   }

   public static EventContainer createResolveAssistanceRequestsFor(
         final EndpointID destinationId){
      // Only destinationId is set; every other field keeps its default.
      final EventContainer container = new EventContainer(ConnectionRole.none);
      container.destinationId = destinationId;
      container.eventType = EventType.resolveAssistanceRequestsFor;
      return container;
   }

   @Override
   public String toString(){
      final StringBuilder sb = new StringBuilder("EventContainer{");
      sb.append("eventType=");
      sb.append(eventType);
      // Skipped when no endpoint is attached, as in the assistance events.
      if(endpoint != null){
         sb.append(", endpointID= ").append(endpoint.identity.endpointId);
      }
      sb.append(", isConnected=").append(connected);
      sb.append(", inSync=").append(inSync);
      sb.append(", percentComplete=").append(percentComplete);
      sb.append(", connectionType=").append(connectionType);
      sb.append(", originID=").append(originId);
      sb.append(", destinationID=").append(destinationId);
      sb.append(", subscriptionInformation=").append(subscriptionInformation);
      sb.append(", counterPartyIDs=").append(counterPartyIds);
      sb.append(", assistanceType=").append(assistanceType);
      sb.append(", outcast= ").append(outcast);
      sb.append(", conversationID= ").append(conversationId);
      sb.append(", when= ").append(timestamp);
      sb.append(", federationID= ").append(federationId);
      sb.append('}');
      return sb.toString();
   }

   /**
    * purgeAssistanceRequestsFor, shutdown and purgeFibEntry have no factory in this class, so such
    * events need eventType assigned directly.
    */
   public enum EventType{
      connected, backlogChanged, addAssistanceRequest,
      cancelAssistanceRequest, purgeAssistanceRequestsFor,
      resolveAssistanceRequestsFor, shutdown, purgeFibEntry, createFibEntry;
   }
}
