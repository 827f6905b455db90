package app.wire;

import app.endpoint.EndpointListener;
import app.endpoint.EndpointManager;
import app.endpoint.MemberState;
import app.endpoint.MemberStatus;
import app.endpoint.NodeSettings;
import app.keystore.HackTimeUnit;
import app.keystore.PasswordSettings;
import app.keystore.SecurityManager;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationListener;
import app.messaging.ConversationManager;
import app.telemetry.TelemetryEvent;
import app.transfer.ChangeListener;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import java.util.ArrayList;
import java.util.Map;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.EntityType;
import app.endpoint.FederationID;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The engine's per-process facade: it holds the platform (LogConfig) that the host hands in,
 * the engine clock and data directory, the login state, and the listener lists through which
 * the UI follows the engine. One instance per process, made by getInstance(LogConfig).
 */
public final class OSAdapter {
    public static final Logger logger = Logger.getLogger(OSAdapter.class.getSimpleName());

    /** Version of the engine's wire and storage format, stamped into each NodeSettings. */
    private static final long API_VERSION = 1L;

    /**
     * The platform that getInstance(LogConfig) was given: its host name, store, clock, data
     * directory and role. Callers read it under three names.
     */
    public static volatile LogConfig backend;
    public static volatile LogConfig platform;
    public static volatile LogConfig current;

    private static volatile OSAdapter instance;

    /** Log records of the engine, taken by the log pump and handed to listeners. */
    public final BlockingQueue<LogRecord> logQueue = new LinkedBlockingQueue<>();
    /** Receivers of the engine's log lines; with none, the pump prints them. */
    public final CopyOnWriteArrayList<LogPublisher> listeners = new CopyOnWriteArrayList<>();
    /** Keeps the log pump going; cleared by shutdown. */
    public volatile boolean running = true;
    /** Set by login once the vault is open. */
    public volatile boolean loggedIn;
    /** The engine clock, as the message builders read it. */
    public final Clock clock = new Clock();

    private OSAdapter() {
    }

    /**
     * Makes the engine for this process on the given platform, once; later calls return the
     * same instance.
     */
    public static OSAdapter getInstance(LogConfig config) {
        synchronized (OSAdapter.class) {
            if (instance == null) {
                backend = config;
                platform = config;
                current = config;
                app.cache.CacheStore.directory = config.getDataDirectory();
                OSAdapter adapter = new OSAdapter();
                instance = adapter;
                logger.info("Engine started as " + config.getRole());
            }
            return instance;
        }
    }

    /** The engine; it must have been made by getInstance(LogConfig). */
    public static OSAdapter getInstance() {
        OSAdapter adapter = instance;
        if (adapter == null) {
            throw new ValidationException("not initialized");
        }
        return adapter;
    }

    public static OSAdapter get() {
        return getInstance();
    }

    public static OSAdapter getDefault() {
        return getInstance();
    }

    public static OSAdapter instance() {
        return getInstance();
    }

    /** Engine time in milliseconds: the platform's clock, or the system clock before there is one. */
    public static Long getTimestamp() {
        LogConfig config = backend;
        return config != null ? config.currentTime() : System.currentTimeMillis();
    }

    public static long timestamp() {
        return getTimestamp();
    }

    /** Where the engine keeps its files. */
    public static File getDataDirectory() {
        return backend.getDataDirectory();
    }

    /** This node's role (human on a phone, replicator or mcp on a server). */
    public static EntityType getSettings() {
        return backend.getRole();
    }

    public static long getApiVersion() {
        return API_VERSION;
    }

    /** A resource that ships with the engine (such as a word list), from the class path. */
    public static InputStream getResourceStream(String name) {
        return OSAdapter.class.getClassLoader().getResourceAsStream(name);
    }

    /** Throws unless login has opened the vault. */
    public void checkLoggedIn() {
        if (!loggedIn) {
            throw new ValidationException("not logged in");
        }
    }

    public void ensureReady() {
        checkLoggedIn();
    }

    public void ensureInitialized() {
        checkLoggedIn();
    }

    /** Throws unless the engine is started (password recovery runs before anyone is logged in). */
    public void checkInitialized() {
        if (!running) {
            throw new ValidationException("not started");
        }
    }

    public void ensureLoggedIn() {
        checkLoggedIn();
    }

    public void checkStarted() {
        checkLoggedIn();
    }

    public boolean isStarted() {
        return running;
    }

    /** Whether the engine runs with an open vault (the splash screen logs it once started). */
    public boolean isInitialized() {
        return running && loggedIn;
    }

    /** Whether this device holds a key vault (dataDir/security/42-24, as SecurityManager keeps it). */
    public boolean hasVault() {
        return new File(new File(getDataDirectory(), "security"), "42-24").isFile();
    }

    public boolean hasAccount() {
        return hasVault();
    }

    /** The user's own federation. */
    public FederationID getLocalOwner() {
        return EndpointManager.getMyFederationId();
    }

    public FederationID getCurrentFederationId() {
        return getLocalOwner();
    }

    public FederationID getCurrentUser() {
        return getLocalOwner();
    }

    public FederationID getIdentity() {
        return getLocalOwner();
    }

    public FederationID getLocalIdentity() {
        return getLocalOwner();
    }

    public FederationID getMyFederationID() {
        return getLocalOwner();
    }

    public FederationID getMe() {
        return getLocalOwner();
    }

    public FederationID getLocal() {
        return getLocalOwner();
    }

    public FederationID currentDomain() {
        return getLocalOwner();
    }

    /** The federations that the user has outcast, as text (lookups leave them out). */
    public List<String> listUserInfos() {
        List<String> outcasts = new ArrayList<>();
        for (FederationID federation : EndpointManager.federationJournal.members.keySet()) {
            if (EndpointManager.isOutcast(federation)) {
                outcasts.add(federation.toString());
            }
        }
        return outcasts;
    }

    /** This device's endpoint. */
    public EndpointID getLocalNode() {
        return EndpointManager.getSelfId();
    }

    /** Whether the federation is the user's own. */
    public boolean isFederated(FederationID federation) {
        return federation != null && federation.equals(getLocalOwner());
    }

    /** Stops the log pump and takes the engine's log handler off. */
    public void shutdown() {
        running = false;
        logger.info("Engine shutting down");
    }

    /** The engine's clock: engine time in milliseconds. */
    // ---- members typed with the engine's record classes (NodeSettings, ConversationId, Conversation, ...)
  public final CopyOnWriteArrayList<LogSink> systemListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<EndpointListener> sessionListeners = EndpointManager.listeners;
    public final CopyOnWriteArrayList<ConversationListener> conversationListeners = ConversationManager.listeners;
    public final CopyOnWriteArrayList<ChangeListener> messageListeners = MessageManager.changeListeners;
    public final CopyOnWriteArrayList<Object> affiliateListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<EndpointListener> endpointListeners = EndpointManager.listeners;
    public final CopyOnWriteArrayList<app.projection.ResultEventListener> networkListeners = new CopyOnWriteArrayList<>();
    public final KeyListeners nodeMap = new KeyListeners();
    public final KeyListeners keyListeners = nodeMap;
    /** The receivers of the engine's system updates (the telemetry events of notifySystemEvent). */
    public final CopyOnWriteArrayList<LogSink> updateListeners = systemListeners;
    /** The receivers of message changes, as the notification manager registers with them. */
    public final CopyOnWriteArrayList<ChangeListener> channelListeners = messageListeners;
    /** Change listeners held per message key. */
    public final KeyListeners channelSubscriptions = nodeMap;

    /** Whether the log pump still runs (shutdown stops it). */
    public boolean isRunning() {
      return running;
    }

    /** Whether the engine has an open vault, so that listeners may register with it. */
    public boolean getEnabled() {
      return running && loggedIn;
    }

    /**
     * Opens the key vault with the password (creating it on the first login); the user is logged in
     * unless the result is a failure.
     */
    public HackTimeUnit login(String password) {
      if (!running) {
        throw new ValidationException("not started");
      }
      HackTimeUnit result = SecurityManager.getInstance().setPassword(password);
      loggedIn = !HackTimeUnit.fail.equals(result);
      return result;
    }

    public void notifySystemEvent(EndpointID endpointID, TelemetryEvent event) {
      for (LogSink sink : systemListeners) {
        sink.dispatch(endpointID, event);
      }
    }

    // ---- identity

    public NodeSettings getLocalUser() {
      checkLoggedIn();
      return EndpointManager.getSelf();
    }

    public NodeSettings getCurrentEndpoint() {
      return getLocalUser();
    }

    /**
     * The member that stands for the federation (see EndpointManager.getEarliestMember).
     */
    public NodeSettings getEndpoint(FederationID federation) {
      checkLoggedIn();
      return EndpointManager.getEarliestMember(federation);
    }

    /**
     * Asks the engine to connect to the endpoint now.
     */
    public void connectTo(EndpointID endpointID) {
      checkLoggedIn();
      NodeSettings node = EndpointManager.getEndpoint(endpointID);
      if (node != null) {
        app.dispatch.Transporter.Holder.INSTANCE.recycleCounterParty(node);
      }
    }

    public void addListener(ConversationListener listener) {
      conversationListeners.addIfAbsent(listener);
    }

    public void removeListener(ConversationListener listener) {
      conversationListeners.remove(listener);
    }

    public void addAffiliateListener(Object listener) {
      checkLoggedIn();
      affiliateListeners.addIfAbsent(listener);
    }

    public void addAffiliateListenerChecked(Object listener) {
      addAffiliateListener(listener);
    }

    public void removeAffiliateListener(Object listener) {
      affiliateListeners.remove(listener);
    }

    /**
     * The answer to this account's last affiliate code claim (type 1: the code in its message is
     * bound), or null while none came.
     */
    public app.subscription3.Envelope getAffiliateCode() {
      return app.subscription3.SubscriptionManager.getInstance().affiliateClaim;
    }

    /** The affiliate binding that answer leaves (unbound, with no result, while none came). */
    public subscription.AffiliateBindingResult affiliateBindingResult() {
      return subscription.AffiliateBindingResult.fromClaim(getAffiliateCode());
    }

    /**
     * Claims an affiliate binding for this account's subscription: the code the user entered, or
     * (code null) the id of the community the user supports; an empty code gives the binding up.
     * The claim goes through the replicator to the MCP as a bindAffiliateCode command, and the
     * answer comes back as an affiliateClaimResult (SubscriptionManager.processClaimResult); with no
     * replicator to take it, the answer is a communications error at once.
     */
    public void claimAffiliate(String code, String conversationId) {
      checkLoggedIn();
      String claimed = code != null ? code : conversationId;
      app.dispatch.Message claim = new app.dispatch.Message(app.dispatch.Message.Command.bindAffiliateCode);
      claim.origin = EndpointManager.getSelfId();
      claim.federation = getLocalOwner();
      claim.text = claimed;
      if (!app.dispatch.Transporter.Holder.INSTANCE.sendToReplicator(claim)) {
        app.subscription3.SubscriptionManager.getInstance().processClaimResult(
            new app.subscription3.AffiliateClaimResult(4, claimed, getLocalOwner()));
      }
    }

    public List<EndpointID> getEndpoints(FederationID federation) {
      checkLoggedIn();
      return EndpointManager.getEndpoints(federation);
    }

    /**
     * The conversations the user has outcast, as text.
     */
    public List<String> listIdentities() {
      checkLoggedIn();
      List<String> r = new ArrayList<>();
      // An outcast conversation is purged here (handleOutcast), so the outcast list itself is read.
      ConversationManager.outcastConversations.lock.lock();
      try {
        for (ConversationId id : ConversationManager.outcastConversations.longTermCache.keySet()) {
          r.add(id.toString());
        }
      } finally {
        ConversationManager.outcastConversations.lock.unlock();
      }
      return r;
    }

    /**
     * The messages the user has outcast, as text.
     */
    public List<String> listHiddenMessageIds() {
      checkLoggedIn();
      List<String> r = new ArrayList<>();
      for (Object key : MessageManager.outcastMessages) {
        r.add(key.toString());
      }
      return r;
    }

    // ---- conversations

    public Conversation getConversation(ConversationId conversationId) {
      checkLoggedIn();
      return ConversationManager.getConversation(conversationId);
    }

    public List<Conversation> getConversationsByType(app.messaging.ProductArea topic) {
      checkLoggedIn();
      List<Conversation> r = new ArrayList<>();
      for (ConversationId id : ConversationManager.getConversationsOfType(topic)) {
        Conversation conversation = ConversationManager.getConversation(id);
        if (conversation != null) {
          r.add(conversation);
        }
      }
      return r;
    }

    public List<Conversation> getConversations(app.messaging.ProductArea topic) {
      return getConversationsByType(topic);
    }

    /**
     * The summary of a post that waits to be published, or null.
     */
    public app.messaging.ConversationSummary readPendingConversation(ConversationId conversationId) {
      checkLoggedIn();
      return ConversationManager.pendingFile(conversationId).exists() ? ConversationManager.getPost(conversationId) : null;
    }

    public boolean isOutcast(ConversationId conversationId) {
      checkLoggedIn();
      return ConversationManager.isOutcast(conversationId);
    }

    /**
     * A conversation is published once no pending copy of it waits to be sent.
     */
    public boolean isPublished(ConversationId conversationId) {
      checkLoggedIn();
      return !ConversationManager.pendingFile(conversationId).exists();
    }

    /**
     * How deep a message sits in its conversation's reply tree: 0 for a reply to the post itself,
     * one more for each reply above it.
     */
    public long getChainLength(ConversationId conversationId, MessageKey key) {
      checkLoggedIn();
      Conversation conversation = ConversationManager.getConversation(conversationId);
      long length = 0L;
      if (conversation == null) return length;
      MessageKey parent = conversation.messages.getParent(key);
      while (parent != null) {
        length++;
        parent = conversation.messages.getParent(parent);
      }
      return length;
    }

    /**
     * Hides the conversation (the user outcasts it).
     */
    public void dismissConversation(ConversationId conversationId) {
      checkLoggedIn();
      ConversationManager.handleOutcast(conversationId, getTimestamp(), true);
    }

    public void removeConversation(ConversationId conversationId) {
      deleteConversation(conversationId);
    }

    /**
     * Whether the federation takes part in the conversation.
     */
    public boolean canUserAccess(ConversationId conversationId, FederationID federation) {
      checkLoggedIn();
      Conversation conversation = ConversationManager.getConversation(conversationId);
      return conversation != null && ConversationManager.isSubscribed(conversation, federation);
    }

    /**
     * Whether the conversation is on screen now (ConversationManager.setViewing, as its chat screen
     * starts and stops): the notifications skip its new messages then.
     */
    public boolean isEnabled(ConversationId conversationId) {
      checkLoggedIn();
      return ConversationManager.viewedConversations.contains(conversationId);
    }

    /**
     * Makes sure the engine looks for the core when a lookup is about to be sent.
     */
    public void ensureConnected() {
      checkLoggedIn();
      app.dispatch.Transporter transporter = app.dispatch.Transporter.Holder.INSTANCE;
      if (!transporter.isReplicatorConnected()) {
        transporter.startDiscovery();
      }
    }

    /**
     * A new conversation of the given kind (messaging, community, post ...).
     */
    public Conversation createConversation(String title, ConversationId parentId, app.message2.Message teaser,
        app.messaging.ProductArea topic) {
      checkLoggedIn();
      return ConversationManager.createConversationWith(title, parentId, teaser, topic, null, null, null, null,
          new ArrayList<>());
    }

    public void deleteConversation(ConversationId conversationId) {
      checkLoggedIn();
      ConversationManager.deleteOwnedConversation(conversationId, getTimestamp());
    }

    /**
     * The user leaves a conversation of another's domain (the chat list's leave: its only caller is
     * MiviViaInteractor2.deleteOrLeaveConversation); its members are told.
     */
    public void activateConversation(ConversationId conversationId) {
      checkLoggedIn();
      ConversationManager.leaveConversation(conversationId, getTimestamp(), true);
    }

    // ---- communities

    /** Follows a community: the core is asked to add the user to its subscribers (unfollow's mirror). */
    public void followCommunity(ConversationId conversationId) {
      checkLoggedIn();
      app.dispatch.Transporter.Holder.INSTANCE.sendToReplicator(app.dispatch.Message.newAddSubscribersToConversation(
          conversationId, java.util.Collections.singletonList(EndpointManager.getMyFederationId()), false, getTimestamp()));
    }

    /** Stops following a community (an owner can't leave and must delete it). */
    public void unfollowCommunity(ConversationId conversationId) {
      checkLoggedIn();
      ConversationManager.leaveConversation(conversationId, getTimestamp(), true);
    }

    /** Outcasts a community: hidden here, and the user's other endpoints are told. */
    public void outcastCommunity(ConversationId conversationId) {
      checkLoggedIn();
      ConversationManager.handleOutcast(conversationId, getTimestamp(), true);
    }

    /** A reported post that the user chose to warn of: outcast here, as the outcast dialog confirms. */
    public void warnPost(ConversationId conversationId) {
      outcastCommunity(conversationId);
    }

    /** A reported reply of the post: outcast, forgotten here and never stored again. */
    public void warnMessage(ConversationId conversationId, MessageKey key) {
      checkLoggedIn();
      MessageManager.outcastMessage(key, true);
    }

    public boolean isLoggedIn() {
      return loggedIn;
    }

    /** Told when the navigator's connectivity mode changes (its own listener list). */
    public CopyOnWriteArrayList<app.dispatch.ModeListener> getModeListeners() {
      return app.dispatch.Navigator.InstanceHolder.instance.listeners;
    }

    /** Told when endpoints connect or their backlog changes (the engine's event dispatcher calls them). */
    public void addNavigationListener(app.dispatch.EventListener listener) {
      app.dispatch.Transporter.Holder.INSTANCE.endpointListeners.addIfAbsent(listener);
    }

    public void removeNavigationListener(app.dispatch.EventListener listener) {
      app.dispatch.Transporter.Holder.INSTANCE.endpointListeners.remove(listener);
    }

    // ---- relationships and endpoints

    /** Ends the relationship with a federation (forced: it is outcast too); the user's other endpoints are told. */
    public void revokeFederation(FederationID federation, boolean forced) {
      checkLoggedIn();
      app.salutation.Navigator.INSTANCE.revokeRelationship(federation, forced, getTimestamp(), true);
    }

    public NodeSettings findEndpoint(EndpointID endpointID) {
      checkLoggedIn();
      return EndpointManager.getEndpoint(endpointID);
    }

    /** How this node is linked to the endpoint now (none when it isn't). */
    public app.dispatch.ConnectionRole getEndpointConnectionType(EndpointID endpointID) {
      checkLoggedIn();
      return app.dispatch.Transporter.Holder.INSTANCE.getLinkType(endpointID);
    }

    public boolean isNodeConnected(EndpointID endpointID) {
      checkLoggedIn();
      return app.dispatch.Transporter.Holder.INSTANCE.isEndpointUp(endpointID);
    }

    public boolean hasConversation(ConversationId conversationId) {
      checkLoggedIn();
      return ConversationManager.getConversation(conversationId) != null;
    }

    /** The user's vote on a conversation (a post); owners and moderators can't vote on their own. */
    public void addConversationProperty(ConversationId conversationId, app.model2.Trend vote) {
      checkLoggedIn();
      ConversationManager.castVote(conversationId, vote, getTimestamp(), true);
    }

    /** The conversation is read up to the marker; my other endpoints get the new marker. */
    public void setCurrentMarker(ConversationId conversationId, long marker) {
      checkLoggedIn();
      ConversationManager.updateReadState(conversationId, marker, 0L, true);
    }

    public void setArchived(ConversationId conversationId, boolean archived) {
      checkLoggedIn();
      app.messaging.ConversationMetadata metadata = ConversationManager.getMetaData(conversationId);
      if (metadata != null && metadata.archived != archived) {
        metadata.archived = archived;
        ConversationManager.saveMetaData(conversationId, metadata);
      }
    }

    /**
     * A conversation's new title, from its settings screen (ChatSettingsActivityContract): a
     * changed title goes to the core for a public conversation and is stored and sent to the
     * members otherwise, as ConversationManager.setConversationTitle does for the origin tag.
     */
    public void setTitle(ConversationId conversationId, String title) {
      checkLoggedIn();
      Conversation conversation = ConversationManager.getConversation(conversationId);
      if (conversation == null || !conversation.setTitle(title)) {
        return;
      }
      if (conversation.isPublic()) {
        app.dispatch.Transporter.Holder.INSTANCE.sendToReplicator(app.dispatch.Message.newPutConversation(conversation));
      } else {
        ConversationManager.updateConversation(conversation);
      }
    }

    /** The user's own vote on a conversation (none when the user hasn't voted). */
    public app.model2.Trend getConversationStatus(ConversationId conversationId) {
      checkLoggedIn();
      app.model2.TrendTracker vote = ConversationManager.voteJournal.get(conversationId);
      return vote == null ? app.model2.Trend.none : vote.direction;
    }

    // ---- password recovery and zeroization

    /** Whether a recovery marker is stored (SecurityManager writes and deletes it). */
    public boolean hasRecoveryFile() {
      return new File(getDataDirectory(), "recovery").exists();
    }

    /** Whether this node holds the recovery credential that the endpoint stored, so it can help it recover. */
    public boolean canRecover(EndpointID endpointID) {
      checkLoggedIn();
      return SecurityManager.getInstance().findRecoveryContainer(endpointID) != null;
    }

    /** Enters recovery mode and answers the current recovery code ("" on failure). */
    public String generateRecoveryPassword() {
      checkInitialized();
      return SecurityManager.getInstance().generateRecoveryPassword();
    }

    /**
     * Whether zeroization by password is switched on: the zeroizer model's flag "a", which
     * SecurityManager.verifyZeroizePassword requires before it checks the wipe password.
     */
    public boolean isAdminMode() {
      return SecurityManager.getInstance().loadZeroizerModel().hasSymbol;
    }

    /** Switches zeroization by password on or off in the stored zeroizer model (its phrase stays). */
    public void setAdminMode(boolean adminMode) {
      synchronized (SecurityManager.ZEROIZER_LOCK) {
        PasswordSettings model = SecurityManager.getInstance().loadZeroizerModel();
        model.hasSymbol = adminMode;
        SecurityManager.getInstance().saveZeroizerModel(model);
      }
    }

    // ---- messages

    /** A new message of this endpoint in the conversation, sent on to its members (null if the conversation is unknown). */
    public ChunkRecord createMessage(ConversationId conversationId, app.message2.Message message) {
      checkLoggedIn();
      return MessageManager.createMessage(conversationId, message, app.transfer.PacketType.normal, true, null);
    }

    public ChunkRecord findMessage(MessageKey key, boolean touch) {
      checkLoggedIn();
      return MessageManager.find(key, touch);
    }

    /** The user's vote on a message of the conversation, sent on to its peers. */
    public boolean addMessage(ConversationId conversationId, MessageKey key, app.model2.Trend vote) {
      checkLoggedIn();
      return MessageManager.voteForMessage(conversationId, key, vote, getTimestamp(), true);
    }

    /** Replaces the content of an own message; the remaining arguments (attachments) are not used here. */
    public boolean editMessage(ConversationId conversationId, MessageKey key, app.message2.Message content, Object parts,
        Object attachments, Object reference) {
      checkLoggedIn();
      return MessageManager.updateMessageContent(key, content, getTimestamp(), true);
    }

    /** Opens a transfer of the document that the root chunk describes (a stream to read it from, or to fetch it). */
    public app.transfer.TransferStream createDocument(ConversationId conversationId, MessageKey rootKey,
        app.message2.Envelope rootChunk, app.transfer.ChunkSourceType accessMode, String path, boolean overwrite,
        boolean forceRemote) {
      checkLoggedIn();
      return MessageManager.createTransferAgent(conversationId, rootKey, rootChunk, accessMode, path, overwrite, forceRemote);
    }

    /** The transfers under way. */
    public ArrayList<app.transfer.TransferStream> getTransferStreams() {
      checkLoggedIn();
      return new ArrayList<>(MessageManager.transferAgents.values());
    }


    public ChunkRecord getMessage(MessageKey key) {
      checkLoggedIn();
      return MessageManager.getMessage(key, false);
    }

    public void deleteMessageFrom(ConversationId conversationId, MessageKey key) {
      checkLoggedIn();
      ConversationManager.removeMessages(conversationId, java.util.Collections.singletonList(key), getTimestamp());
    }


    // ---- members the screens call

    private final ConversationManager conversations = new ConversationManager();

    /** The conversation store, for the screens that call its instance members (setMarkers). */
    public ConversationManager conversationManager() {
      return conversations;
    }

    /** Whether the user silenced the conversation's notifications. */
    public boolean isMuted(ConversationId conversationId) {
      checkLoggedIn();
      return ConversationManager.getMetaData(conversationId).archived;
    }

    /** Silences (or lets through again) the conversation's notifications on this device. */
    public void setConversationMuted(ConversationId conversationId, boolean muted) {
      checkLoggedIn();
      app.messaging.ConversationMetadata metadata = ConversationManager.getMetaData(conversationId);
      if (metadata.archived != muted && ConversationManager.getConversation(conversationId) != null) {
        metadata.archived = muted;
        ConversationManager.saveMetaData(conversationId, metadata);
      }
    }

    public void setMuted(ConversationId conversationId, boolean muted) {
      setConversationMuted(conversationId, muted);
    }

    /** The login check, under the name the notification manager calls before it reads the store. */
    public void log() {
      checkLoggedIn();
    }

    /**
     * Whether the federation is one of the user's connections: another federation that this node
     * keeps endpoints of (only the own federation and relationships are kept) and that isn't outcast.
     */
    public boolean isConnection(FederationID federation) {
      checkLoggedIn();
      return federation != null && !isFederated(federation) && EndpointManager.isKnown(federation)
          && !EndpointManager.isOutcast(federation);
    }

    /** Follows transfers (created, chunk progress, received, deleted) of every message. */
    public void addPeerListener(app.transfer.TransferListener listener) {
      MessageManager.listeners.addIfAbsent(listener);
    }

    public void removePeerListener(app.transfer.TransferListener listener) {
      MessageManager.listeners.remove(listener);
    }

    /** The change-password screen's first analysis: the same as getKeyDetails. */
    public app.keystore.PasswordAnalysis analyzePassword(String password) {
      return getKeyDetails(password);
    }

    /**
     * Logs in with a recovery code: in recovery mode (see generateRecoveryPassword) the key vault
     * opens with the password that the code holds, and the user is asked for a new password.
     */
    public HackTimeUnit recoverPassword(String recoveryCode) {
      return login(recoveryCode);
    }

    /** recoverPassword under the name the recovery code screen calls (PasswordValidationCoroutine). */
    public HackTimeUnit lookupHackTimeUnit(String recoveryCode) {
      return recoverPassword(recoveryCode);
    }

    /** The conversations that the user has outcast, as text (lookups leave them out). */
    public List<String> listConversationIds() {
      return listIdentities();
    }

    /** The conversations of one kind (messaging, community, post, system notifications ...). */
    public List<Conversation> getConversationsOfType(app.messaging.ProductArea topic) {
      return getConversationsByType(topic);
    }

    /** The stored messages of the conversation. */
    public List<ChunkRecord> getMessages(ConversationId conversationId) {
      checkLoggedIn();
      return MessageManager.getMessages(ConversationManager.getMessages(conversationId), false);
    }

    /**
     * Keeps a named part (such as a notification's state) in the message's content on this
     * device; the message's members are not told.
     */
    public boolean setMessageAttribute(MessageKey key, String name, app.message2.BodyPart part) {
      checkLoggedIn();
      return MessageManager.setContentPart(key, name, part);
    }

    /** A stored message; touch counts it as used (see MessageManager.getMessage). */
    public ChunkRecord getMessage(MessageKey key, boolean touch) {
      checkLoggedIn();
      return MessageManager.getMessage(key, touch);
    }

    /** A NormeBex drop of the user's own that is given up: its conversation goes. */
    public void deleteDrop(ConversationId conversationId) {
      deleteConversation(conversationId);
    }

    /**
     * A NormeBex drop from someone else that is given up: the user leaves its conversation (its
     * members are told), so it is listed no more and its transfer here ends.
     */
    public void archiveDrop(ConversationId conversationId) {
      activateConversation(conversationId);
    }

    /**
     * Edits a community the user moderates: its title, parent, content and whether anyone can post.
     * The edit is the stored community with these changes at the next version; it is applied once
     * the core accepts it (see publishEdit). forced is not used here.
     */
    public boolean updateConversation(ConversationId conversationId, ConversationId parentId, String title,
        app.message2.Message content, boolean anyoneCanPost, boolean forced) {
      checkLoggedIn();
      Conversation stored = ConversationManager.getConversation(conversationId);
      if (stored == null || !ConversationManager.canModerate(stored)) {
        return false;
      }
      Conversation edited = stored.deepCopy();
      long now = getTimestamp();
      edited.setTitle(title);
      if (parentId != null) {
        edited.setContentVault(parentId);
      }
      edited.setContent(content, now);
      if (anyoneCanPost) {
        edited.addPermission(app.messaging.ForumPolicy.anyoneCanPost);
      } else {
        edited.removePermission(app.messaging.ForumPolicy.anyoneCanPost);
      }
      edited.version = stored.version + 1;
      edited.modifiedTime = now;
      return publishEdit(edited, new ArrayList<>());
    }

    /**
     * Edits an own post: its title, its text (message), whether replies are allowed and whether it
     * accepts payments (kept from the post). Its content becomes the message's parts, the parts it
     * keeps and the root chunks of the new attachments, whose chunks go to the accepting host (the
     * listener follows them as for a new post). community and forced are not used here.
     */
    public boolean updateConversation(ConversationId conversationId, ConversationId community, String title,
        boolean allowReplies, boolean forced, boolean acceptsPayments, app.message2.Message message,
        List<app.message2.BodyPart> keptParts, List<app.message2.ContentBuilder> attachments,
        app.message2.Listener listener) {
      checkLoggedIn();
      Conversation stored = ConversationManager.getConversation(conversationId);
      if (stored == null || !stored.isOwner(getLocalOwner())) {
        return false;
      }
      Conversation edited = stored.deepCopy();
      long now = getTimestamp();
      edited.setTitle(title);
      app.message2.Message content = new app.message2.Message();
      if (message != null) {
        message.getParts().forEach(content::addPart);
      }
      if (keptParts != null) {
        keptParts.forEach(content::addPart);
      }
      List<app.message2.ContentItem> items = new ArrayList<>();
      if (attachments != null) {
        for (app.message2.ContentBuilder attachment : attachments) {
          List<ChunkRecord> chunks = new ArrayList<>();
          app.message2.Envelope root = MessageManager.writeRootChunk(null, attachment, listener, edited, content, chunks);
          if (root == null) {
            return false;
          }
          items.add(new app.message2.ContentItem(root, chunks));
        }
      }
      edited.setContent(content, now);
      if (allowReplies) {
        edited.removePermission(app.messaging.ForumPolicy.noRepliesAllowed);
      } else {
        edited.addPermission(app.messaging.ForumPolicy.noRepliesAllowed);
      }
      if (acceptsPayments) {
        edited.addPermission(app.messaging.ForumPolicy.acceptsPayments);
      } else {
        edited.removePermission(app.messaging.ForumPolicy.acceptsPayments);
      }
      edited.version = stored.version + 1;
      edited.modifiedTime = now;
      return publishEdit(edited, items);
    }

    /**
     * An edited community or post goes to the core as a put-conversation transaction (20 s), as a
     * new one does (ConversationManager.createConversation); once a host accepts it, it replaces the
     * stored copy here and goes to the members, and the host receives the new attachments' chunks.
     * On the core itself it is applied at once.
     */
    private boolean publishEdit(Conversation edited, List<app.message2.ContentItem> attachments) {
      if (ConversationManager.coreMode) {
        ConversationManager.updateConversation(edited);
        return true;
      }
      app.dispatch.Transporter transporter = app.dispatch.Transporter.Holder.INSTANCE;
      EndpointID replicator = transporter.getReplicatorId();
      if (replicator == null) {
        return false;
      }
      java.util.concurrent.Semaphore done = new java.util.concurrent.Semaphore(0);
      java.util.concurrent.atomic.AtomicBoolean accepted = new java.util.concurrent.atomic.AtomicBoolean();
      List<FederationID> hosts = new ArrayList<>();
      transporter.sendTransaction(replicator, app.dispatch.Message.newPutConversationTransaction(edited, getLocalNode()),
          java.util.concurrent.TimeUnit.SECONDS.toMillis(20L), new app.dispatch.PayloadCallback() {
            @Override
            public void onConnected(app.dispatch.Message reply) {
              if (reply.isSuccess()) {
                accepted.set(true);
                hosts.add(reply.sender);
              }
              done.release();
            }

            @Override
            public void onSendFailed() {
              done.release();
            }
          });
      try {
        done.acquire();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
      if (accepted.get()) {
        ConversationManager.updateConversation(edited);
        attachments.forEach(new app.messaging.AttachmentSender(hosts.get(0), edited.creator, 0));
      }
      return accepted.get();
    }

    /** Takes a message listener off the message it was put on (BiConsumerAdapter kind 0 walks the registrations). */
    public void unregisterNode(ChangeListener listener, MessageKey key) {
        nodeMap.remove(listener, key);
    }

    /**
     * Listeners of single messages, registered by message key with the message store.
     */
    /** Told when endpoints connect or their backlog changes (the navigation listeners' list). */
    public void addEventListener(app.dispatch.EventListener listener) {
      addNavigationListener(listener);
    }

    public void removeEventListener(app.dispatch.EventListener listener) {
      removeNavigationListener(listener);
    }

    /**
     * Sends the lookup (answered here when its scope is local, else by core) and hands its results
     * to LookupService's listeners.
     */
    public void handleRequest(app.projection.Projection projection) {
      checkLoggedIn();
      app.projection.LookupService.projectLocally(projection, new app.dispatch.PayloadCallback() {
        @Override
        public void onConnected(app.dispatch.Message message) {
          if (message != null && message.searchFilter != null) {
            app.projection.LookupService.processResults(message.searchFilter);
          }
        }

        @Override
        public void onSendFailed() {
          logger.warning("Lookup " + projection.name + " could not be sent");
          // The screen that waits for the answer is told that no core could be reached.
          app.projection.ProjectionBatch failed = new app.projection.ProjectionBatch();
          failed.key = projection.name;
          failed.status = app.projection.SyncStatus.failedNoReplicator;
          app.projection.LookupService.processResults(failed);
        }
      }, java.util.concurrent.TimeUnit.SECONDS.toMillis(20));
    }

    /**
     * The strength of a password the user wants to change to: the current and the earlier
     * passwords count as restricted words.
     */
    public app.keystore.PasswordAnalysis getKeyDetails(String password) {
      return SecurityManager.getInstance().estimatePasswordStrength(password, true);
    }

    /** The engine's state as a text, for a report the user sends (see Diagnostics). */
    public Diagnostics diagnostics() {
      return new Diagnostics();
    }

    /** Sends the core this node's community state (the communities it follows and their posts) to reconcile. */
    public void syncSubscriptions() {
      checkLoggedIn();
      app.sync.DatabaseVersionSynchronizer synchronizer = app.sync.DatabaseVersionSynchronizer.Holder.INSTANCE;
      synchronizer.executor.submit(new app.sync.SyncTask(synchronizer, 1));
    }

    public static final class KeyListeners {
      public void put(ChangeListener listener, MessageKey key) {
        MessageManager.addListener(listener, key);
      }

      public void remove(ChangeListener listener, MessageKey key) {
        MessageManager.removeListener(listener, key);
      }
    }

    public static final class Clock {
        public long now() {
            return getTimestamp();
        }
    }
}
