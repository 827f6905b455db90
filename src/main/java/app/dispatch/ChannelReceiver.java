package app.dispatch;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.endpoint.PeerStats;
import app.sync.DatabaseVersionSynchronizer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The forwarding entry of one peer (FIB): holds the session to it, a direct connection (as client
 * or server) or a tunnel through the replicator, queues the payloads for it while no session is
 * up, and reacts to the FIB events the dispatcher hands it one at a time.
 */
public final class ChannelReceiver {
  public static final Logger logger = Logger.getLogger(ChannelReceiver.class.getSimpleName());
  public static final boolean STATS_ENABLED = true;

  /**
   * Which end of a session an event concerned, for the event trace.
   */
  public enum Side {
    client,
    server
  }

  public final Transporter server;
  public final EndpointID counterPartyId;
  public NodeSettings endpoint;
  public volatile Session session;
  public volatile boolean connected;
  public volatile boolean active;
  public volatile long rtt;
  public boolean dotEnabled;
  public PeerStats peerStats;
  public boolean saluted;
  public long salutedAt;
  public NodeOperationalState state = NodeOperationalState.disconnected;
  public final ConcurrentLinkedQueue<Envelope> pending = new ConcurrentLinkedQueue<>();
  public final Map<Long, String> trace = new ConcurrentSkipListMap<>();
  public long sent;
  public long received;

  public ChannelReceiver(Transporter server, EndpointID counterPartyId) {
    this.server = server;
    this.counterPartyId = counterPartyId;
    this.endpoint = EndpointManager.getEndpoint(counterPartyId);
    this.peerStats = EndpointManager.getMetaData(counterPartyId);
  }

  public ChannelReceiver(Transporter server, NodeSettings node) {
    this(server, node.identity.endpointId);
    this.endpoint = node;
  }

  public ConnectionRole getLinkType() {
    final Session s = session;
    return connected && s != null ? s.getType() : ConnectionRole.none;
  }

  public long getBacklog() {
    return pending.size();
  }

  public NodeOperationalState getSessionState() {
    return state;
  }

  public Session session() {
    return session;
  }

  public String getStatistics() {
    return counterPartyId + " link=" + getLinkType() + " backlog=" + getBacklog() + " sent=" + sent + " received="
        + received + " rtt=" + rtt;
  }

  /**
   * Sends the queued payloads while a session is up.
   */
  public void processPending() {
    if (connected && session != null) {
      final List<Envelope> batch = new ArrayList<>();
      for (Iterator<Envelope> it = pending.iterator(); it.hasNext();) {
        batch.add(it.next());
        it.remove();
      }
      batch.forEach(new ResultConsumer(this, 0));
    } else {
      for (Envelope next; (next = pending.peek()) != null && sendViaSubscriberHop(next); ) {
        pending.poll();
      }
    }
  }

  /**
   * The MCP reaches a phone it holds no session with through the replicator the phone is linked
   * to, its subscriber entry's hop (as Transporter.sendPacket routes an endpoint without an entry).
   */
  boolean sendViaSubscriberHop(Envelope envelope) {
    final app.subscription3.Endpoint subscriber = server.isMcp
        ? app.subscription3.SubscriptionManager.Holder.INSTANCE.loadSubscriber(counterPartyId) : null;
    if (subscriber == null || subscriber.endpoint == null || subscriber.endpoint.equals(counterPartyId)
        || !server.fibEntries.containsKey(subscriber.endpoint)) {
      return false;
    }
    server.routeFibEntry(FibEvent.newQueuePayload(subscriber.endpoint, envelope));
    return true;
  }

  /**
   * Sends one payload over the session: a switched packet as it is, a command encrypted for the
   * peer (on a tunnel, tagged with the tunnel's flow).
   */
  public void onEnvelope(Envelope envelope) {
    final Session s = session;
    if (s == null || !connected) {
      pending.add(envelope);
      return;
    }
    if (envelope.hasMessage()) {
      s.sendPacket(envelope.packet);
    } else {
      final NodeSettings peer = endpoint != null ? endpoint : EndpointManager.getEndpoint(counterPartyId);
      if (peer == null) {
        logger.log(Level.WARNING, "No signet to send to {0}", counterPartyId);
        return;
      }
      s.sendPacket(new RelayPacket(EndpointManager.getSelfId(), counterPartyId, s.getTunnelTag(), peer.identity,
          envelope.json));
    }
    sent++;
  }

  public void handleFibEvent(FibEvent event) {
    trace.put(System.nanoTime(), event.type.name());
    switch (event.type) {
      case startupFib:
      case extendedStartupFib:
      case manuallyAttemptConnection:
      case connectionAssist:
      case counterPartySignetChanged:
      case peerToPeerEnabled:
      case replicatorConnected:
        if (event.type == FibEvent.EventType.counterPartySignetChanged) {
          endpoint = EndpointManager.getEndpoint(counterPartyId);
        }
        attemptConnection();
        break;
      case recycle:
        dropSession();
        attemptConnection();
        break;
      case clientConnected:
      case serverConnected:
      case clientTunnelConnected:
      case serverTunnelConnected:
        onConnected(event);
        break;
      case clientFailed:
      case serverFailed:
      case clientTunnelFailed:
      case serverTunnelFailed:
      case dropSession:
      case transactionFailed:
      case pingNAK:
      case timeout:
      case expired:
        if (event.session == null || event.session == session) {
          dropSession();
        }
        break;
      case queuePayloadContainer:
        pending.add(event.payloadContainer);
        processPending();
        break;
      case ack:
      case sendNextPayload:
      case pingACK:
        processPending();
        break;
      case poisonTunnel: {
        final Session s = session;
        if (s != null && event.flowId != null && event.flowId.equals(s.getTunnelTag())) {
          dropSession();
        }
        break;
      }
      case offLine:
      case noNetwork:
        dropSession();
        break;
      case peerToPeerDisabled: {
        final ConnectionRole link = getLinkType();
        if (link == ConnectionRole.client || link == ConnectionRole.server) {
          if (endpoint == null || !(endpoint.isReplicator() || endpoint.isMcp())) {
            dropSession();
          }
        }
        break;
      }
      case replicatorDisconnected: {
        final ConnectionRole link = getLinkType();
        if (link == ConnectionRole.clientTunnel || link == ConnectionRole.serverTunnel) {
          dropSession();
        }
        break;
      }
      case receivedConnectCommand:
        if (!connected) {
          new ServerTunnel(counterPartyId, server, event.databaseVersion, event.transactionId, event.flowId);
        }
        break;
      case destroy:
      case shutdown:
        destroy();
        break;
      default:
        break;
    }
  }

  void onConnected(FibEvent event) {
    final Session previous = session;
    session = event.session;
    connected = true;
    active = true;
    state = NodeOperationalState.connected;
    dotEnabled = true; // the server side keeps a quiet link with dots (ServerSession's writer idle)
    // A replaced tunnel stays: destroying it queues its failure, which drops it if its own connected event came first.
    if (previous != null && previous != event.session && previous.getTunnelTag() == null) {
      previous.destroy();
    }
    if (peerStats != null) {
      peerStats.reachable = true;
      if (peerStats.firstSeen == 0L) {
        peerStats.firstSeen = System.currentTimeMillis();
      }
    }
    logger.log(Level.FINE, "Connected to {0} as {1}", new Object[] {counterPartyId, getLinkType()});
    server.enqueueFibCommand(EventContainer.createConnected(endpoint, true, getLinkType()));
    if (server.isReplicator && endpoint != null && endpoint.isTransient()) {
      // The MCP reaches a phone through the replicator it is linked to (its subscriber entry's hop).
      final Message note = Message.newEndpointConnected(endpoint);
      server.sendToMcp(note, note.toString());
    }
    if (endpoint != null && endpoint.isReplicator()) {
      server.setReplicator(endpoint);
    } else if (endpoint != null && endpoint.isMcp()) {
      server.setMcp(endpoint);
    }
    // With a core node the side that took the connect syncs (it has the connect's params); a phone with its
    // connections (over a tunnel too) from both sides, whichever opened the link; the core not with phones.
    if (endpoint != null && (endpoint.isTransient() ? server.hasCore : event.databaseVersion != null)) {
      server.extraGroup.execute(new app.dispatch2.DispatchTask(DatabaseVersionSynchronizer.Holder.INSTANCE,
          counterPartyId, endpoint.identity.federationId));
    }
    processPending();
  }

  /**
   * Connects to the peer: directly when peer-to-peer is allowed (or the peer is core), else
   * through the replicator's tunnel.
   */
  void attemptConnection() {
    if (connected || state == NodeOperationalState.connecting || ConnectivityMode.offLine.equals(server.mode)) {
      return;
    }
    final NodeSettings peer = endpoint != null ? endpoint : EndpointManager.getEndpoint(counterPartyId);
    if (peer == null) {
      return;
    }
    final boolean core = peer.isReplicator() || peer.isMcp();
    final boolean direct = core || ConnectivityMode.unrestricted.equals(server.mode)
        || ConnectivityMode.hybrid.equals(server.mode);
    state = NodeOperationalState.connecting;
    if (direct) {
      final LinkedList<InetAddress> addresses = peer.identity.getAddresses();
      Navigator.getInstance().getUsableAddresses(counterPartyId, addresses, !core);
      if (!addresses.isEmpty()) {
        final DatabaseVersionSynchronizer synchronizer = DatabaseVersionSynchronizer.Holder.INSTANCE;
        session = new PeerClient(server, counterPartyId, new ConnectParams(synchronizer.getLocalVersion(),
            synchronizer.getVersionFor(counterPartyId), 0));
        ((PeerClient) session).connect(addresses);
        return;
      }
    }
    if (!core && server.isReplicatorConnected()) {
      session = new ClientTunnel(counterPartyId, server);
      return;
    }
    state = NodeOperationalState.disconnected;
  }

  void dropSession() {
    final Session s = session;
    session = null;
    final boolean was = connected;
    connected = false;
    state = NodeOperationalState.disconnected;
    if (s != null) {
      s.destroy();
    }
    if (was) {
      logger.log(Level.FINE, "Disconnected from {0}", counterPartyId);
      server.enqueueFibCommand(EventContainer.createConnected(endpoint, false, ConnectionRole.none));
      // The core link dropped: discover it again.
      if (counterPartyId.equals(server.getReplicatorId())) {
        server.setReplicator(null);
      } else if (server.mcp != null && counterPartyId.equals(server.mcp.identity.endpointId)) {
        server.setMcp(null);
      }
    }
  }

  public void destroy() {
    active = false;
    dropSession();
    server.purgeFibEntry(counterPartyId, this);
  }
}
