package app.sync;

import app.cache.CacheEntry;
import app.cache.CacheStore;
import app.dispatch.FieldDispatcher;
import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.MemberState;
import app.endpoint.MemberStatus;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.MembershipRecord;
import app.messaging.MessageReconciler;
import app.messaging.DeletionLog;
import app.messaging.RecentReferenceCache;
import app.messaging.ReferenceEntry;
import app.messaging.MessageReferenceJournal;
import app.messaging.ProductArea;
import app.model2.TrendTracker;
import app.text.JsonObject;
import app.transfer.MessageKey;
import app.transfer.MessageManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The database version vector: this node's own database version (under databaseId) and the
 * version each counterparty last acknowledged, kept in the named file "databaseVersions" (endpoint
 * id to version, as FieldDispatcher reads it back); the state of the database that a sync sends
 * (gatherDatabaseState); and the sending of sync actions to the counterparty.
 */
public final class DatabaseVersionSynchronizer {
    public static final Logger logger = Logger.getLogger(DatabaseVersionSynchronizer.class.getSimpleName());
    public static final Logger LOG = logger;

    public static final class Holder {
        public static final DatabaseVersionSynchronizer INSTANCE = new DatabaseVersionSynchronizer();
    }

    public static DatabaseVersionSynchronizer getInstance() {
        return Holder.INSTANCE;
    }

    public final EndpointID endpointId = EndpointManager.getSelfId();
    /** The key of this node's own database version in versions. */
    public final EndpointID databaseId = endpointId;
    public final ConcurrentMap<EndpointID, AtomicLong> versions = new ConcurrentHashMap<>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final app.salutation.Navigator navigator = app.salutation.Navigator.INSTANCE;
    /** Set when versions changed since they were last written. */
    public volatile boolean modified;

    private DatabaseVersionSynchronizer() {
        CacheEntry stored = CacheStore.load("databaseVersions");
        if (stored.exists()) {
            JsonObject json = stored.readJson();
            json.keys().forEach(new FieldDispatcher(this, json));
        }
    }

    public long getLocalVersion() {
        return versions.computeIfAbsent(databaseId, key -> new AtomicLong()).get();
    }

    /** The version of this database that the counterparty last acknowledged; 0 when none. */
    public long getVersionFor(EndpointID counterParty) {
        AtomicLong version = versions.get(counterParty);
        return version != null ? version.get() : 0L;
    }

    /** A local change: the database version goes up and is written back. */
    public void incrementDatabaseVersion() {
        versions.computeIfAbsent(databaseId, key -> new AtomicLong()).incrementAndGet();
        modified = true;
        executor.submit(new SyncTask(this, 0));
    }

    /** The counterparty has this database up to version. */
    public void acknowledgeVersion(EndpointID counterParty, long version) {
        AtomicLong held = versions.computeIfAbsent(counterParty, key -> new AtomicLong());
        long previous = held.getAndAccumulate(version, Math::max);
        if (version > previous) {
            modified = true;
            executor.submit(new SyncTask(this, 0));
        }
        logger.log(Level.FINER, "{0} acknowledged database version {1}", new Object[]{counterParty, version});
    }

    public void writeBackVersions() {
        if (modified) saveFederationDatabase();
    }

    public synchronized void saveFederationDatabase() {
        modified = false;
        JsonObject json = new JsonObject();
        versions.forEach((endpoint, version) -> json.put(endpoint.toString(), version.get()));
        CacheEntry entry = CacheStore.open("databaseVersions");
        entry.write(json);
    }

    /** The state of the federation's communities and posts, as a sync request carries it. */
    public DatabaseState gatherDatabaseState(FederationID federationId) {
        DatabaseState state = new DatabaseState();
        logger.log(Level.FINER, "Gathering community database state for {0}", federationId);
        ConversationManager.getConversationsOfType(ProductArea.post).forEach(new SyncDispatcher(this, state, 0));
        ConversationManager.getConversationsOfType(ProductArea.community).forEach(new SyncDispatcher(this, state, 1));
        state.federationJournal = EndpointManager.getFederationRegistry();
        state.outcastMessageIDs.addAll(MessageManager.getOutcastMessageIds());
        state.databaseVersion = getLocalVersion();
        return state;
    }

    /**
     * The state a sync with an endpoint of the federation compares: the conversations the
     * federation takes part in, the endpoints known here, the federation journal, deletions and
     * outcasts; with my own federation also the read markers, votes and media markers.
     */
    public DatabaseState loadState(FederationID federation) {
        boolean mine = federation.equals(EndpointManager.getMyFederationId());
        DatabaseState state = new DatabaseState();
        if (mine) {
            state.markerStats = new ConcurrentHashMap<>();
            state.messageVoteJournal = new ConcurrentHashMap<>();
            state.conversationVoteJournal = ConversationManager.voteJournal;
            state.mediaMarkerJournal = MessageManager.mediaMarkers;
        }
        ConversationManager.getConversationIds().forEach(new ConversationProcessor(this, mine, state, federation));
        EndpointManager.getOtherEndpointRecords().forEach(new JournalConsumer(state, 0));
        state.federationJournal = EndpointManager.getFederationRegistry();
        state.deletedConversationsJournal = ConversationManager.deletedConversations;
        state.outcastForumJournal = ConversationManager.outcastConversations;
        state.outcastMessageIDs.addAll(MessageManager.getOutcastMessageIds());
        state.databaseVersion = getLocalVersion();
        return state;
    }

    /**
     * The member's standing in the conversation as a sync compares it: an invitation (to the time
     * of the invitation) or a subscription (to the time its role last changed).
     */
    public void recordMemberState(DatabaseState state, ConversationId conversationId, Conversation conversation, FederationID member) {
        MembershipRecord record = conversation.participants.states.get(member);
        if (record != null && record.isInvited()) {
            state.invitationMap.put(conversation, record.createdAt);
        } else {
            state.subscriptionMap.put(conversationId, conversation.participants.getRoleTimestamp(member));
        }
    }

    /** The member's standing, the conversation's version, and the messages it references. */
    public void recordMemberStateWithConversations(DatabaseState state, ConversationId conversationId, Conversation conversation, FederationID member) {
        recordMemberState(state, conversationId, conversation, member);
        state.conversationStateMap.put(conversationId, conversation.modifiedTime);
        state.messageReferenceJournalMap.put(conversationId, conversation.messages);
        state.messageStateMap.putAll(conversation.messages.activeReferences);
    }

    /** What a federation sync holds of one conversation the federation takes part in. */
    public void collectFederationState(FederationID federation, DatabaseState state, ConversationId conversationId, Conversation conversation) {
        recordMemberStateWithConversations(state, conversationId, conversation, federation);
    }

    /** Takes the conversation, and the messages only it referenced, out of the state. */
    public void removeState(DatabaseState state, ConversationId conversationId) {
        state.conversationStateMap.remove(conversationId);
        state.subscriptionMap.remove(conversationId);
        MessageReferenceJournal journal = state.messageReferenceJournalMap.remove(conversationId);
        if (journal != null) {
            for (MessageKey key : journal.activeReferences.keySet()) {
                if (state.messageReferenceJournalMap.values().stream().noneMatch(other -> other.activeReferences.containsKey(key))) {
                    state.messageStateMap.remove(key);
                }
            }
        }
    }

    /**
     * The side whose state is given must take on the federation's member state: an outcast is
     * outcast there, and any other state revokes what it holds, both as of the state's time.
     */
    public void applyChange(FederationID federation, MemberState memberState, DatabaseState state, DatabaseChanges changes) {
        if (MemberStatus.outcasted.equals(memberState.status)) {
            changes.outcastFederations.put(federation, memberState.timestamp);
        } else {
            changes.revokeFederations.put(federation, memberState.timestamp);
        }
        logger.log(Level.FINER, "Federation {0} to be {1} as of {2}", new Object[]{federation, memberState.status, memberState.timestamp});
    }

    /** A message goes to the counterparty when it is held here and not outcast. */
    public boolean shouldSend(FederationID counterParty, DatabaseState state, MessageKey key) {
        return !state.outcastMessageIDs.contains(key) && MessageManager.findMessage(key) != null;
    }

    /**
     * Compares the messages the other side holds with this side's: where this side's copy is
     * newer the other side is to request it, where it is older or missing this side is (via
     * MessageReconciler).
     */
    public void compareMessages(DatabaseState state, DatabaseState other, DatabaseChanges changes, DatabaseChanges otherChanges, FederationID otherFederation) {
        other.messageStateMap.forEach(new MessageReconciler(this, state, otherChanges, changes, otherFederation));
    }

    /**
     * The communities and posts one side holds, against the other side's: the side with the older
     * copy requests it, and a conversation the state's side lacks is requested when the federation
     * subscribes it (ReachabilityFilter).
     */
    public void compareCommunities(FederationID federation, DatabaseState state, DatabaseState other, DatabaseChanges changes, DatabaseChanges otherChanges) {
        other.conversationStateMap.forEach(new ReachabilityFilter(state, otherChanges, changes, federation, 0));
    }

    /**
     * The subscriptions of the state's federation, against the other side's: the other side
     * requests a conversation whose subscription it holds older, or, within one federation, lacks.
     */
    public void compareRelationships(DatabaseState state, FederationID federation, DatabaseState other, DatabaseChanges changes, boolean sameFederation) {
        state.subscriptionMap.forEach((conversationId, time) -> {
            Long held = other.subscriptionMap.get(conversationId);
            if (held == null ? sameFederation && !other.conversationStateMap.containsKey(conversationId) : held < time) {
                changes.conversationsToRequest.add(conversationId);
            }
        });
        logger.log(Level.FINER, "Relationships of {0} compared", federation);
    }

    /** A conversation the other side is to request goes with the votes the state holds on it. */
    public void compareConversationVotes(DatabaseState state, DatabaseState other, DatabaseChanges changes) {
        if (state.conversationVoteJournal == null) return;
        for (ConversationId conversationId : changes.conversationsToRequest) {
            TrendTracker votes = state.conversationVoteJournal.get(conversationId);
            if (votes != null && (other.conversationVoteJournal == null || !other.conversationVoteJournal.containsKey(conversationId))) {
                changes.conversationVotes.put(conversationId, votes);
            }
        }
    }

    /** A conversation the other side is to request goes with the read markers the state holds on it. */
    public void compareConversationMarkers(DatabaseState state, DatabaseState other, DatabaseChanges changes) {
        if (state.markerStats == null) return;
        for (ConversationId conversationId : changes.conversationsToRequest) {
            MarkerStats markers = state.markerStats.get(conversationId);
            if (markers != null && (other.markerStats == null || !other.markerStats.containsKey(conversationId))) {
                changes.conversationSettings.put(conversationId, markers);
            }
        }
    }

    /** The conversation's version and the messages it references go into the state. */
    public void processConversation(DatabaseState state, ConversationId conversationId) {
        Conversation conversation = ConversationManager.getConversation(conversationId);
        if (conversation == null) return;
        state.conversationStateMap.put(conversationId, conversation.modifiedTime);
        state.messageReferenceJournalMap.put(conversationId, conversation.messages);
        state.messageStateMap.putAll(conversation.messages.activeReferences);
    }

    /**
     * Compares the federation member states the other side holds with this side's; the newer one
     * is to be taken on by the side that lacks it (applyChange).
     */
    public void compareFederations(DatabaseState state, DatabaseState other, FederationID otherFederation, DatabaseChanges changes, DatabaseChanges otherChanges) {
        if (state.federationJournal == null || other.federationJournal == null) return;
        other.federationJournal.members.forEach(new MessageReconciler(this, state, other, otherChanges, changes));
    }

    /**
     * The endpoints the other side knows, against this side's: a newer one is to be requested, a
     * federation this side knows nothing of is to be requested whole (ChangeProcessor).
     */
    public void compareEndpoints(DatabaseState state, DatabaseState other, DatabaseChanges changes) {
        EndpointID self = EndpointManager.getSelfId();
        other.federationStateMap.forEach((federation, endpoints) -> {
            CopyOnWriteArrayList<EndpointState> mine = state.federationStateMap.getOrDefault(federation, new CopyOnWriteArrayList<>());
            endpoints.forEach(new ChangeProcessor(this, mine, changes, federation, new DatabaseChanges(), self));
        });
    }

    /**
     * What one side outcast or restored (communities) and outcast (messages) that the other side
     * would still take on goes to the other side's changes.
     */
    public void compareOutcasts(DatabaseState state, DatabaseChanges changes, DatabaseState other, DatabaseChanges otherChanges,
            boolean sameFederation, EndpointID endpoint) {
        RecentReferenceCache mine = state.outcastForumJournal;
        RecentReferenceCache theirs = other.outcastForumJournal;
        if (mine != null) {
            try {
                mine.lock.lock();
                mine.longTermCache.forEach((conversation, version) -> {
                    if (theirs == null || theirs.shouldOutcast(conversation, version)) otherChanges.conversationsToOutcast.put(conversation, version);
                });
                mine.shortTermCache.forEach((conversation, version) -> {
                    if (theirs != null && theirs.shouldRestore(conversation, version)) otherChanges.conversationsToRestore.put(conversation, version);
                });
            } finally {
                mine.lock.unlock();
            }
        }
        for (MessageKey key : state.outcastMessageIDs) {
            if (!other.outcastMessageIDs.contains(key)) otherChanges.messagesToOutcast.add(key);
        }
        logger.log(Level.FINER, "Outcasts of {0} compared", endpoint);
    }

    /**
     * The conversations one side deleted that the other side still holds are to be deleted there,
     * at the time of the deletion.
     */
    public void compareDeletions(DatabaseState state, FederationID federation, DatabaseChanges changes, DatabaseState other,
            FederationID otherFederation, DatabaseChanges otherChanges, long now) {
        DeletionLog deleted = state.deletedConversationsJournal;
        if (deleted == null) return;
        try {
            deleted.lock.lock();
            for (ReferenceEntry entry : deleted.entries.values()) {
                if (entry.deleted && entry.timestamp <= now
                        && (other.conversationStateMap.containsKey(entry.key) || other.subscriptionMap.containsKey(entry.key))) {
                    otherChanges.conversationsToDelete.put(entry.key, entry.timestamp);
                }
            }
        } finally {
            deleted.lock.unlock();
        }
    }

    /**
     * Of the invitations the other side passed on, the side keeps those of conversations it does
     * not hold yet and in which its federation stands invited.
     */
    public void compareInvitations(FederationID federation, DatabaseState state, DatabaseState other, DatabaseChanges changes,
            DatabaseChanges otherChanges) {
        changes.conversationsInvited.keySet().removeIf(conversation -> {
            MembershipRecord record = conversation.participants.states.get(federation);
            return state.conversationStateMap.containsKey(conversation.creator) || state.subscriptionMap.containsKey(conversation.creator)
                    || record == null || !record.isInvited();
        });
    }

    /** Sends the counterparty every change it is to make, one message each (OutgoingActionConsumer). */
    public void sendDifferences(FederationID federation, EndpointID counterParty, DatabaseChanges changes) {
        logger.log(Level.FINE, "Sending the differences to {0} of {1}", new Object[]{counterParty, federation});
        changes.revokeFederations.forEach(new OutgoingActionConsumer(this, counterParty, 0));
        changes.messagesToDelete.forEach(new OutgoingActionConsumer(this, counterParty, 1));
        changes.conversationVotes.forEach(new OutgoingActionConsumer(this, counterParty, 2));
        changes.conversationSettings.forEach(new OutgoingActionConsumer(this, counterParty, 3));
        changes.messageVotes.forEach(new OutgoingActionConsumer(this, counterParty, 4));
        changes.mediaMarkers.forEach(new OutgoingActionConsumer(this, counterParty, 5));
        changes.conversationsToOutcast.forEach(new OutgoingActionConsumer(this, counterParty, 6));
        changes.conversationsToRestore.forEach(new OutgoingActionConsumer(this, counterParty, 7));
        changes.outcastFederations.forEach(new OutgoingActionConsumer(this, counterParty, 8));
        changes.conversationsToDelete.forEach(new OutgoingActionConsumer(this, counterParty, 9));
        changes.subscribersToDelete.forEach(new OutgoingActionConsumer(this, counterParty, 10));
        changes.conversationsInvited.forEach(new OutgoingActionConsumer(this, counterParty, 11));
        changes.messagesToAdd.forEach(new OutgoingActionConsumer(this, counterParty, 12));
    }

    /** Sends one reconcile action to the counterparty. */
    public boolean sendVersionOrMessage(EndpointID counterParty, Message message) {
        return Transporter.Holder.INSTANCE.sendMessage(counterParty, message);
    }
}
