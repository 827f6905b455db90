package app.endpoint;

import app.model2.ActionType;
import app.model2.ItemType;
import app.text.JsonObject;
import app.wire.OSAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The registry of known endpoints (NodeSettings, one file each under endpointDir), the federations
 * they belong to, their metadata and the federation journal. The endpoint that runs this program is
 * "self"; it is created with a fresh identity on the first start. Changes reach the listeners
 * through one event thread, in order.
 */
public final class EndpointManager {
  public static final Logger logger = Logger.getLogger(EndpointManager.class.getSimpleName());
  public static final Logger LOG = logger;

  public static final CopyOnWriteArrayList<EndpointListener> listeners = new CopyOnWriteArrayList<>();
  public static final CopyOnWriteArrayList<EndpointListener> endpointListeners = listeners;
  public static final CopyOnWriteArrayList<EndpointListener> changeListeners = listeners;

  public static final Map<EndpointID, NodeSettings> endpoints = new ConcurrentHashMap<>();
  public static final Map<EndpointID, NodeSettings> endpointMap = endpoints;
  public static final Map<FederationID, CopyOnWriteArrayList<EndpointID>> federations = new ConcurrentHashMap<>();
  public static final Map<EndpointID, PeerStats> metaDataCache = new ConcurrentHashMap<>();
  public static final Map<FederationID, ActivityRecord> activeMembers = new ConcurrentHashMap<>();
  public static FederationRegistry federationJournal = new FederationRegistry();

  public static final File endpointDir = new File(OSAdapter.getDataDirectory(), "endpoints");
  public static final File journalFile = new File(OSAdapter.getDataDirectory(), "federationJournal");
  public static final File metaDataFile = new File(OSAdapter.getDataDirectory(), "endpointMetaData");
  public static final File selfFile = new File(endpointDir, "self");

  public static final BlockingQueue<EndpointChangeEvent> eventQueue = new LinkedBlockingQueue<>();

  public static NodeSettings self;
  public static EndpointID selfId;
  public static FederationID myFederationId;

  static {
    load();
    Thread thread = new Thread(EndpointManager::dispatchEvents, "Endpoint event thread");
    thread.setDaemon(true);
    thread.start();
  }

  private EndpointManager() {
  }

  /**
   * Reads the endpoint files, the metadata and the journal, and creates self on the first start.
   */
  public static synchronized void load() {
    endpoints.clear();
    federations.clear();
    metaDataCache.clear();
    endpointDir.mkdirs();
    File[] files = endpointDir.listFiles();
    if (files != null) {
      for (File file : files) {
        if (file.equals(selfFile) || file.getName().startsWith(".")) {
          continue;
        }
        try {
          NodeSettings node = readNode(file);
          endpoints.put(node.identity.endpointId, node);
        } catch (Exception ex) {
          logger.log(Level.WARNING, "Unreadable endpoint file " + file, ex);
        }
      }
    }
    endpoints.forEach(EventDispatcher.ACTIVITY_UPDATE);
    try {
      if (metaDataFile.exists()) {
        JsonObject metaData = new JsonObject(read(metaDataFile));
        for (String id : metaData.keySet()) {
          EndpointID endpoint = EndpointID.parse(id);
          if (endpoints.containsKey(endpoint)) {
            PeerStats peerStats = PeerStats.fromJson(metaData.getObject(id));
            peerStats.setEndpoint(endpoint);
            metaDataCache.put(endpoint, peerStats);
          }
        }
      }
    } catch (Exception ex) {
      logger.log(Level.WARNING, "Unreadable endpoint metadata", ex);
    }
    try {
      federationJournal = journalFile.exists() ? FederationRegistry.load(new JsonObject(read(journalFile)))
          : new FederationRegistry();
    } catch (Exception ex) {
      logger.log(Level.WARNING, "Unreadable federation journal", ex);
    }
    NodeSettings me = null;
    try {
      if (selfFile.exists()) {
        me = endpoints.get(EndpointID.parse(read(selfFile).trim()));
      }
    } catch (Exception ex) {
      logger.log(Level.WARNING, "Unreadable self file", ex);
    }
    if (me == null) {
      me = new NodeSettings(OSAdapter.backend.getRole());
      me.label = OSAdapter.backend.getDeviceName();
      me.tag = me.label; // the device name (settings, the device list and its detail) until the user sets one
      me.roles.addAll(OSAdapter.backend.getCapabilities());
      endpoints.put(me.identity.endpointId, me);
      addFederationMember(me.identity.federationId, me.identity.endpointId);
      saveEndpoint(me);
      write(selfFile, me.identity.endpointId.toString());
      logger.log(Level.FINE, "Created my endpoint {0}", me.identity.endpointId);
    }
    setSelf(me);
    federations.forEach(new ReplicaUpdater(0));
  }

  static void setSelf(NodeSettings me) {
    self = me;
    selfId = me.identity.endpointId;
    myFederationId = me.identity.federationId;
  }

  static NodeSettings readNode(File file) throws IOException {
    JsonObject json = new JsonObject(read(file));
    NodeSettings node = new NodeSettings();
    json.keySet().forEach(new FieldSetter(json, node, 0));
    return node;
  }

  static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  static void write(File file, String text) {
    try {
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    } catch (IOException ex) {
      logger.log(Level.WARNING, "Unable to write " + file, ex);
    }
  }

  public static File endpointFile(EndpointID id) {
    return new File(endpointDir, id.toString());
  }

  public static void saveEndpoint(NodeSettings node) {
    write(endpointFile(node.identity.endpointId), node.toJson().toString(2));
  }

  public static synchronized void saveFederationJournal() {
    write(journalFile, federationJournal.toJson().toString(2));
  }

  public static void saveMetaData() {
    JsonObject json = new JsonObject();
    metaDataCache.forEach((id, stats) -> json.put(id.toString(), stats.toDocument()));
    write(metaDataFile, json.toString(2));
  }

  // ---- self

  public static NodeSettings getSelf() {
    return self;
  }

  public static NodeSettings getCurrentEndpoint() {
    return self;
  }

  public static NodeSettings getCurrent() {
    return self;
  }

  public static NodeSettings current() {
    return self;
  }

  public static EndpointID getSelfId() {
    return selfId;
  }

  public static EndpointID selfId() {
    return selfId;
  }

  public static EndpointID getLocalEndpointID() {
    return selfId;
  }

  public static FederationID getMyFederationId() {
    return myFederationId;
  }

  public static FederationID getSelfFederationId() {
    return myFederationId;
  }

  /**
   * Sets the user's name, the addresses (groups, such as the e-mail) and the profile picture of this
   * endpoint; null arguments leave their value as it is.
   */
  public static boolean updateSelf(String name, List<String> groups, app.message2.Message picture, Long timeout,
      String tag, String note) {
    NodeSettings me = self.copy(true);
    me.identity = self.identity;
    me.roles.addAll(self.roles); // the deep copy leaves them out
    boolean changed = false;
    if (name != null && !name.equals(me.name)) {
      me.name = name;
      changed = true;
    }
    if (name != null) {
      changed |= me.setLabel(name); // the name lists, chats and the profile show (getLabel)
    }
    if (groups != null) {
      changed |= me.setGroups(groups);
    }
    if (picture != null) {
      changed |= me.setSecondaryLocation(picture);
    }
    if (timeout != null && !timeout.equals(me.timeout)) {
      me.timeout = timeout;
      changed = true;
    }
    if (tag != null) {
      changed |= me.setTag(tag);
    }
    if (note != null && !note.equals(me.note)) {
      me.note = note;
      changed = true;
    }
    if (changed) {
      me.updatedAt = OSAdapter.getTimestamp();
      applyEndpoint(me);
    }
    return changed;
  }

  /**
   * Sets the description of an endpoint (the user's status text).
   */
  public static boolean updateContent(EndpointID id, String description, long timestamp) {
    NodeSettings node = endpoints.get(id);
    if (node == null || !node.setDescription(description)) {
      return false;
    }
    node.updatedAt = Math.max(node.updatedAt, timestamp);
    saveEndpoint(node);
    enqueue(EndpointChangeEvent.ofChanged(node, ActionType.update, ItemType.content));
    return true;
  }

  // ---- endpoints

  public static NodeSettings getEndpoint(EndpointID id) {
    return id == null ? null : endpoints.get(id);
  }

  public static boolean hasEndpoint(EndpointID id) {
    return id != null && endpoints.containsKey(id);
  }

  public static Set<EndpointID> getKnownEndpointIds() {
    return new HashSet<>(endpoints.keySet());
  }

  /**
   * Stores an endpoint received or changed here, unless the stored copy is newer; returns whether
   * it was stored.
   */
  public static boolean applyEndpoint(NodeSettings node) {
    final EndpointID id = node.identity.endpointId;
    final NodeSettings existing = endpoints.get(id);
    if (existing != null && existing != node && existing.updatedAt > node.updatedAt) {
      return false;
    }
    // The federation's own event (its first member added), on which the connection list and notifications act.
    boolean newFederation = getMembers(node.identity.federationId).isEmpty();
    endpoints.put(id, node);
    addFederationMember(node.identity.federationId, id);
    if (id.equals(selfId)) {
      setSelf(node);
    }
    saveEndpoint(node);
    enqueue(EndpointChangeEvent.ofChanged(node, existing == null ? ActionType.add : ActionType.update,
        ItemType.endpoint));
    if (newFederation) {
      enqueue(EndpointChangeEvent.ofChanged(node, ActionType.add, ItemType.federation));
    }
    return true;
  }

  public static boolean putEndpoint(NodeSettings node) {
    return node != null && applyEndpoint(node);
  }

  /**
   * Forgets an endpoint unless it changed after the deletion time.
   */
  public static boolean deleteEndpoint(EndpointID id, FederationID federation, long timestamp) {
    final NodeSettings node = endpoints.get(id);
    if (node == null || node.updatedAt > timestamp || id.equals(selfId)) {
      return false;
    }
    endpoints.remove(id);
    metaDataCache.remove(id);
    removeFederationMember(federation != null ? federation : node.identity.federationId, id);
    endpointFile(id).delete();
    logger.log(Level.FINE, "Deleted endpoint {0}", id);
    enqueue(EndpointChangeEvent.ofDeleted(node, ItemType.endpoint));
    if (getMembers(federation != null ? federation : node.identity.federationId).isEmpty()) {
      enqueue(EndpointChangeEvent.ofDeleted(node, ItemType.federation));
    }
    return true;
  }

  /**
   * A member endpoint tells of a relationship its federation entered with another federation
   * (command 13): the federation is no longer held outcast, unless the outcast is newer and the
   * relationship is not forced; returns whether the journal changed.
   */
  public static boolean addRelationship(EndpointID origin, FederationID federation, int role, String text, long version,
      boolean forced) {
    if (federation == null || (!forced && federationJournal.isOutcasted(federation)
        && federationJournal.members.get(federation).timestamp > version)) {
      return false;
    }
    boolean changed = federationJournal.revoke(federation, forced ? Long.MAX_VALUE : version);
    if (changed) {
      saveFederationJournal();
    }
    logger.log(Level.FINE, "Relationship with {0} added by {1}: {2}", new Object[]{federation, origin, text});
    return changed;
  }

  /**
   * A member endpoint tells of a relationship its federation ended (command 14): the endpoints of
   * that federation are forgotten.
   */
  public static boolean removeRelationship(EndpointID origin, FederationID federation, int role, long version,
      boolean forced) {
    boolean changed = false;
    for (EndpointID id : getOtherMembers(federation)) {
      changed |= deleteEndpoint(id, federation, version);
    }
    logger.log(Level.FINE, "Relationship with {0} removed by {1}", new Object[]{federation, origin});
    return changed;
  }

  public static boolean updateSignet(EndpointID id, Signet signet) {
    final NodeSettings node = endpoints.get(id);
    if (node == null || signet == null || signet.equals(node.identity)) {
      return false;
    }
    node.identity = signet;
    node.updatedAt = OSAdapter.getTimestamp();
    saveEndpoint(node);
    enqueue(EndpointChangeEvent.ofChanged(node, ActionType.update, ItemType.signet));
    return true;
  }

  public static boolean updateAttributes(EndpointID id, java.util.concurrent.ConcurrentMap attributes,
      long timestamp) {
    final NodeSettings node = endpoints.get(id);
    if (node == null || node.updatedAt > timestamp || attributes == null || !node.setAttributes(attributes)) {
      return false;
    }
    saveEndpoint(node);
    enqueue(EndpointChangeEvent.ofChanged(node, ActionType.update, ItemType.endpoint));
    return true;
  }

  /**
   * Every endpoint other than this one.
   */
  public static List<NodeSettings> getOtherEndpointRecords() {
    ArrayList<NodeSettings> r = new ArrayList<>();
    for (NodeSettings node : endpoints.values()) {
      if (!node.identity.endpointId.equals(selfId)) {
        r.add(node);
      }
    }
    return r;
  }

  /**
   * The known replicators, which stand in when no replicator is set.
   */
  public static List<EndpointID> getDeletingIds() {
    ArrayList<EndpointID> r = new ArrayList<>();
    for (NodeSettings node : endpoints.values()) {
      if (node.isReplicator()) {
        r.add(node.identity.endpointId);
      }
    }
    return r;
  }

  // ---- metadata

  /**
   * A known endpoint without metadata gets a fresh record; an unknown one has none (null).
   */
  public static PeerStats getMetaData(EndpointID id) {
    if (id == null) {
      return null;
    }
    if (!endpoints.containsKey(id)) {
      return metaDataCache.get(id);
    }
    return metaDataCache.computeIfAbsent(id, PeerStats::new);
  }

  public static void onMetaDataChanged(PeerStats stats) {
    if (stats.endpoint != null) {
      metaDataCache.put(stats.endpoint, stats);
    }
    saveMetaData();
  }

  public static void updateMetaData(NodeSettings node) {
    PeerStats stats = metaDataCache.computeIfAbsent(node.identity.endpointId, PeerStats::new);
    stats.lastUpdated = OSAdapter.getTimestamp();
    onMetaDataChanged(stats);
  }

  // ---- federations

  public static synchronized void addFederationMember(FederationID federation, EndpointID id) {
    if (federation == null || id == null) {
      return;
    }
    federations.computeIfAbsent(federation, f -> new CopyOnWriteArrayList<>()).addIfAbsent(id);
  }

  public static synchronized void removeFederationMember(FederationID federation, EndpointID id) {
    CopyOnWriteArrayList<EndpointID> members = federations.get(federation);
    if (members != null) {
      members.remove(id);
      if (members.isEmpty()) {
        federations.remove(federation);
        activeMembers.remove(federation);
      }
    }
  }

  public static List<EndpointID> getMembers(FederationID federation) {
    CopyOnWriteArrayList<EndpointID> members = federation == null ? null : federations.get(federation);
    return members == null ? new ArrayList<>() : new ArrayList<>(members);
  }

  public static List<EndpointID> getEndpoints(FederationID federation) {
    return getMembers(federation);
  }

  public static List<EndpointID> getEndpointIds(FederationID federation) {
    return getMembers(federation);
  }

  /**
   * The members of the federation other than this endpoint.
   */
  public static List<EndpointID> getOtherMembers(FederationID federation) {
    List<EndpointID> r = getMembers(federation);
    r.remove(selfId);
    return r;
  }

  public static List<NodeSettings> getEndpointsInFederation(FederationID federation) {
    ArrayList<NodeSettings> r = new ArrayList<>();
    for (EndpointID id : getMembers(federation)) {
      NodeSettings node = endpoints.get(id);
      if (node != null) {
        r.add(node);
      }
    }
    return r;
  }

  public static Set<FederationID> getFederationIds() {
    return new HashSet<>(federations.keySet());
  }

  public static FederationID getFederationId(EndpointID id) {
    NodeSettings node = getEndpoint(id);
    return node == null ? null : node.identity.federationId;
  }

  public static FederationID getMember(EndpointID id) {
    return getFederationId(id);
  }

  /**
   * The member of the federation created first, which stands for the federation (its name and
   * picture); null when no member is known.
   */
  public static NodeSettings getEarliestMember(FederationID federation) {
    NodeSettings earliest = null;
    for (NodeSettings node : getEndpointsInFederation(federation)) {
      if (earliest == null || node.createdAt < earliest.createdAt) {
        earliest = node;
      }
    }
    return earliest;
  }

  public static NodeSettings getSettings(FederationID federation) {
    return getEarliestMember(federation);
  }

  /**
   * Whether the federation is known as an outcast, as its callers read it (the salutation server
   * rejects it, a reply list shows its owner as outcast); isKnown tells whether endpoints of it are kept.
   */
  public static boolean isFederationKnown(FederationID federation) {
    return isOutcast(federation);
  }

  public static boolean isKnown(FederationID federation) {
    return federation != null && federations.containsKey(federation);
  }

  /**
   * Whether the federation journal records anything about the federation.
   */
  public static boolean hasFederation(FederationID federation) {
    return federation != null && federationJournal.members.containsKey(federation);
  }

  public static boolean isOutcast(FederationID federation) {
    return federationJournal.isOutcasted(federation);
  }

  public static boolean isFlagged(FederationID federation) {
    return isOutcast(federation);
  }

  /**
   * The user's own federation is left out of counts of participants.
   */
  public static boolean isExcluded(FederationID federation) {
    return Objects.equals(myFederationId, federation);
  }

  public static FederationRegistry getFederationRegistry() {
    return federationJournal;
  }

  /**
   * Whether a member of the federation has the capability.
   */
  public static boolean doesNodeTypeExist(FederationID federation, Capability capability) {
    for (NodeSettings node : getEndpointsInFederation(federation)) {
      if (node.roles.contains(capability)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tells the listeners that the federation's members changed.
   */
  public static void notifyMembers(FederationID federation) {
    for (NodeSettings node : getEndpointsInFederation(federation)) {
      enqueue(EndpointChangeEvent.ofChanged(node, ActionType.update, ItemType.federation));
    }
  }

  /**
   * Forgets every endpoint of the federation that did not change after the deletion time, and
   * marks the federation outcast in the journal.
   */
  public static void deleteFederation(FederationID federation, long timestamp) {
    for (EndpointID id : getMembers(federation)) {
      deleteEndpoint(id, federation, timestamp);
    }
    if (federationJournal.setStatus(federation, MemberStatus.outcasted, timestamp)) {
      saveFederationJournal();
    }
    // The purge logs "Purging federation" itself and removes the federation's stored messages, its
    // salutation cache and its place in conversations (EventTaskRunnable kind 6), on its own thread.
    new Thread(new app.video.events.EventTaskRunnable(federation, (EndpointID) null), "Federation purge").start();
  }

  /**
   * Deletes every endpoint but this one, and the journal and metadata (source and target name the
   * endpoint that asked for it and the one it was meant for, for the log).
   */
  public static void zeroize(EndpointID source, EndpointID target) {
    logger.log(Level.WARNING, "Zeroize of {0} requested by {1}", new Object[] {target, source});
    zeroize();
  }

  public static synchronized void zeroize() {
    for (NodeSettings node : getOtherEndpointRecords()) {
      EndpointID id = node.identity.endpointId;
      endpoints.remove(id);
      removeFederationMember(node.identity.federationId, id);
      endpointFile(id).delete();
      enqueue(EndpointChangeEvent.ofDeleted(node, ItemType.endpoint));
    }
    metaDataCache.clear();
    activeMembers.clear();
    federationJournal = new FederationRegistry();
    metaDataFile.delete();
    journalFile.delete();
  }

  // ---- events

  public static void enqueue(EndpointChangeEvent event) {
    eventQueue.offer(event);
  }

  static void dispatchEvents() {
    while (true) {
      try {
        final EndpointChangeEvent event = eventQueue.take();
        if (EndpointChangeEvent.EventType.shutdown.equals(event.eventType)) {
          return;
        }
        for (EndpointListener listener : listeners) {
          try {
            if (EndpointChangeEvent.EventType.deleted.equals(event.eventType)) {
              listener.onEndpointChanged(event.endpoint, event.changeTarget);
            } else {
              listener.onEndpointChangeDetail(event.endpoint, event.changeType, event.changeTarget);
            }
          } catch (Exception ex) {
            logger.log(Level.WARNING, "Endpoint listener failed on " + event, ex);
          }
        }
      } catch (InterruptedException ex) {
        return;
      }
    }
  }
}
