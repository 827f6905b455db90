package app.salutation;

import app.dispatch.AssistType;
import app.dispatch.ConnectivityMode;
import app.dispatch.FlowId;
import app.dispatch.Message;
import app.dispatch.ServerStopListener;
import app.dispatch.Session;
import app.dispatch.Timeouts;
import app.dispatch.TransactionId;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.MembershipState;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ListenerAction;
import app.video.events.EventTaskRunnable;
import app.wire.OSAdapter;
import app.wire.RecordDispatcher;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The relationship handshake between federations ("salutations"). A salutation client connects to
 * a peer's salutation server (TCP 42421, IPv6 42431) and asks for a relationship; the server side
 * hands requests from strangers to the user through the relationship listeners and answers once
 * the user accepts. Requests that come through the core (command requestRelationship) wait in
 * pendingRequests with the flow they came on.
 */
public final class Navigator {
  public static final Logger LOGGER = Logger.getLogger(Navigator.class.getSimpleName());
  public static final Logger logger = LOGGER;
  public static final Navigator INSTANCE = new Navigator();
  public static final Navigator instance = INSTANCE;

  public volatile ConnectivityMode policy = ConnectivityMode.offLine;
  public volatile boolean running;
  public final CopyOnWriteArrayList<RelationshipListener> relationshipListeners = new CopyOnWriteArrayList<>();
  public final CopyOnWriteArrayList<Signet> signets = new CopyOnWriteArrayList<>();
  public final CopyOnWriteArrayList<FederationID> federations = new CopyOnWriteArrayList<>();
  public final ConcurrentMap<EndpointID, Session> serverSessions = new ConcurrentHashMap<>();
  public final ConcurrentMap<NodeSettings, FlowId> pendingRequests = new ConcurrentHashMap<>();
  public final ConcurrentMap<InetAddress, Long> zombies = new ConcurrentHashMap<>();
  public boolean serversStarted;

  public static Navigator getInstance() {
    return INSTANCE;
  }

  public ConnectivityMode getPolicy() {
    return policy;
  }

  public ConcurrentMap<InetAddress, Long> getZombies() {
    return zombies;
  }

  /**
   * Starts taking salutations: binds the salutation servers once.
   */
  public synchronized void start() {
    running = true;
    if (!serversStarted) {
      serversStarted = true;
      ServerBootstrap bootstrap = Transporter.Holder.INSTANCE.createServerBootstrap(0);
      ChannelFuture v4 = bootstrap.bind(app.dispatch.Transporter.serviceAddress(), 42421);
      ChannelFuture v6 = bootstrap.bind(app.dispatch.Transporter.serviceAddress(), 42431);
      v4.channel().closeFuture().addListener(ServerStopListener.IPV4_SERVER);
      v6.channel().closeFuture().addListener(ServerStopListener.IPV6_SERVER);
      LOGGER.log(Level.FINE, "Salutation servers started");
    }
  }

  /**
   * A stranger asks for a relationship over a salutation session: the user is asked through the
   * relationship listeners (a salute with no transaction), and the session waits in serverSessions
   * for the answer, as long as its accept timer (Timeouts.acceptWaitMillis) lets it.
   */
  public void handleRelationshipRequest(SalutationServerHandler handler, NodeSettings node, boolean forced,
      ConversationId conversationId) {
    node.setState(MembershipState.adding);
    serverSessions.put(node.identity.endpointId, handler);
    relationshipListeners.forEach(new ListenerAction(false, node, conversationId));
  }

  /**
   * A relationship request that came through the core on a tunnel flow.
   */
  public void requestRelationship(NodeSettings node, FederationID federation, String text,
      ConversationId conversationId, TransactionId transactionId, FlowId flowId) {
    if (EndpointManager.isOutcast(node.identity.federationId)) {
      LOGGER.log(Level.FINE, "Ignoring relationship request from outcast {0}", federation);
      return;
    }
    node.setState(MembershipState.adding);
    if (flowId != null) {
      pendingRequests.put(node, flowId);
    }
    notifyRequest(node, federation, text, transactionId, conversationId);
  }

  /**
   * Tells the listeners: a request that names a federation and a text is one to join that federation
   * (onRelationshipRequest); any other is a salute with its transaction, which the app accepts per its
   * auto-accept setting through pendingRequests (MiviViaListener.onSalute).
   */
  void notifyRequest(NodeSettings node, FederationID federation, String text, TransactionId transactionId,
      ConversationId conversationId) {
    relationshipListeners.forEach(new RecordDispatcher(federation, text, node, transactionId, conversationId));
    Transporter.Holder.INSTANCE.extraGroup.schedule(new EventTaskRunnable(this, node), Timeouts.acceptWaitMillis,
        TimeUnit.MILLISECONDS);
  }

  /**
   * The relationship is in place: the endpoint joins its federation here, the conversation it was
   * asked for (if any) gets the new subscriber.
   */
  public void addToCommunity(NodeSettings node, ConversationId conversationId) {
    EndpointManager.addFederationMember(node.identity.federationId, node.identity.endpointId);
    federations.addIfAbsent(node.identity.federationId);
    if (conversationId != null) {
      ConversationManager.addSubscriber(conversationId, node.identity.endpointId, OSAdapter.getTimestamp());
    }
  }

  /**
   * Salutes each signet whose endpoint is not known yet and whose federation is no outcast.
   */
  public void sendSalutations(List<Signet> targets, boolean forced, boolean introduced,
      ConversationId conversationId) {
    for (Signet signet : targets) {
      if (EndpointManager.getEndpoint(signet.endpointId) == null && !EndpointManager.isOutcast(signet.federationId)
          && !signet.endpointId.equals(EndpointManager.getSelfId())) {
        new SalutationClient(signet, forced, conversationId).connect();
      }
    }
  }

  public void processSalutations(List<Signet> targets, boolean forced, boolean introduced,
      ConversationId conversationId) {
    sendSalutations(targets, forced, introduced, conversationId);
  }

  /**
   * Drops the signets whose endpoints are already known.
   */
  public void removeExistingRelationships(List<Signet> list) {
    list.removeIf(signet -> EndpointManager.getEndpoint(signet.endpointId) != null);
  }

  /**
   * Asks the core to introduce the conversation's anonymous participants (a salutation assist).
   */
  public void requestIntroduction(Conversation conversation, List<FederationID> anonymous) {
    // Asked on the conversation event dispatcher: with no core linked there is none to ask (as RemovalConsumer
    // does), and sendToCore's wait for one would hold up every conversation event 10 s for each member.
    if (!Transporter.Holder.INSTANCE.isReplicatorConnected()) {
      LOGGER.log(Level.FINE, "No core linked: no introductions asked in {0}", conversation.creator);
      return;
    }
    for (FederationID federation : anonymous) {
      Message request = new Message(Message.Command.assistRequest);
      request.assistType = AssistType.salutation;
      request.origin = EndpointManager.getSelfId();
      request.federation = federation;
      request.assistOption = conversation.creator;
      request.replyContext = new TransactionId();
      Transporter.Holder.INSTANCE.sendToCore(request, -1, null);
    }
  }

  /**
   * Ends the relationship with the federation: its endpoints are forgotten; a forced revoke also
   * marks it outcast. With transport set, the user's other endpoints are told.
   */
  public void revokeRelationship(FederationID federation, boolean forced, long timestamp, boolean transport) {
    if (forced) {
      EndpointManager.deleteFederation(federation, timestamp);
    } else {
      for (EndpointID id : EndpointManager.getMembers(federation)) {
        EndpointManager.deleteEndpoint(id, federation, timestamp);
      }
    }
    purgeCacheForEndpoint(federation);
    if (transport) {
      Transporter.Holder.INSTANCE.sendToFederation(EndpointManager.getMyFederationId(),
          Message.newRevokeRelationship(federation, forced, timestamp));
    }
  }

  /**
   * A peer asks this node to connect again to a member of a federation.
   */
  public void relink(EndpointID source, List<FederationID> members) {
    for (FederationID member : members) {
      for (NodeSettings node : EndpointManager.getEndpointsInFederation(member)) {
        Transporter.Holder.INSTANCE.recycleCounterParty(node);
      }
    }
  }

  public void updateRelationship(Object record, boolean forced) {
    LOGGER.log(Level.FINE, "Relationship update {0}", record);
  }

  public void purgeCacheForEndpoint(FederationID federation) {
    signets.removeIf(signet -> federation.equals(signet.federationId));
    federations.remove(federation);
  }

  /**
   * Forgets a federation this node no longer belongs to (other than this endpoint itself).
   */
  public void purgeFederation(FederationID federation) {
    for (EndpointID id : EndpointManager.getOtherMembers(federation)) {
      EndpointManager.deleteEndpoint(id, federation, OSAdapter.getTimestamp());
    }
    purgeCacheForEndpoint(federation);
  }

  /**
   * The state of a federation lookup whose results (the federation's signets) are saluted.
   */
  public static final class FederationSync {
    public final Navigator navigator;

    public FederationSync(Navigator navigator) {
      this.navigator = navigator;
    }
  }
}
