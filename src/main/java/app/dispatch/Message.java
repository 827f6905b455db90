package app.dispatch;

import app.endpoint.NodeSettings;
import app.message2.Envelope;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.projection.Projection;
import app.projection.ProjectionBatch;
import app.subscription3.AffiliateClaimResult;
import app.subscription3.SubscriptionInformation;
import app.sync.DatabaseState;
import app.telemetry.TelemetryEvent;
import app.transfer.ChunkRecord;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.Signet;
import app.message2.ChunkId;
import app.model2.Trend;
import app.subscription3.Currency;
import app.subscription3.RecordSet;
import app.text.JsonArray;
import app.text.JsonObject;
import app.transfer.ByteRange;
import app.transfer.MessageKey;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * One wire command: what an Envelope carries inside a RelayPacket, sent as one JSON object.
 *
 * Senders fill the public fields (or use a newX factory) and receivers read them back from
 * fromJson. A few fields are set by some callers under a second name (messageKey for messageId,
 * voteType for vote, hyperlink for mediaTarget, attachment for mediaRange, peers for member,
 * endpointId for origin, federationId for federation, target for recipient, peerKey for
 * replyContext); each pair is one JSON field, so a value set under either name is read back under
 * both.
 */
public final class Message {

    /**
     * The commands. Transporter classifies and handles them by ordinal (0 to 86), so the order is
     * load-bearing: insert or move nothing.
     */
    public enum Command {
        unknown,
        putEndpoint,
        deleteEndpoint,
        getEndpoints,
        putSignets,
        putSignet,
        updateEndpointAttributes,
        revokeRelationship,
        deleteFederation,
        endpointConnected,
        endpointDisconnected,
        bindAffiliateCode,
        affiliateClaimResult,
        addRelationship,
        removeRelationship,
        putConversation,
        deleteConversation,
        getConversations,
        addSubscribersToConversation,
        deleteSubscribersFromConversation,
        addMessagesToConversation,
        deleteMessagesFromConversation,
        updateConversationAttributes,
        putConversationHyperContent,
        putVoteChange,
        leaveConversation,
        removeFederationFromConversation,
        inviteToJoinConversation,
        outcastConversation,
        restoreConversation,
        castMyVote,
        markRead,
        setMarkers,
        putMessage,
        deleteMessage,
        getMessage,
        getMessages,
        updateMessageAttributes,
        addMessageViewer,
        removeMessageViewer,
        acceptConversation,
        rejectConversation,
        putSystemNotification,
        outcastMessage,
        updateTransferStatus,
        setMediaMarker,
        touch,
        getNextHop,
        validateSubscription,
        requestRelationship,
        requestRelationshipReply,
        reLink,
        updateRelationship,
        zeroize,
        putPolicy,
        deletePolicy,
        helper,
        nextHop,
        assistRequest,
        assistRequestReply,
        cancelAssistRequest,
        assist,
        connect,
        addSubscriber,
        removeSubscriber,
        lookupSubscriber,
        poisonFlow,
        ping,
        pingReply,
        poisonTunnel,
        subscriberStatus,
        putSubscriptionInformation,
        subscriberStatusUpdate,
        dropTunnel,
        poisonFib,
        reply,
        payloadFragment,
        refreshSubscribers,
        payloadBundle,
        putConversationReply,
        subscriberLookupReply,
        lookup,
        lookupResults,
        synchronizeState,
        acknowledgeVersion,
        assistReply,
        replicatePayload;

        /**
         * Reads a command name; an unknown name gives unknown, so that a newer peer's command is
         * logged as unknown rather than failing the packet.
         */
        public static Command from(String name) {
            if (name != null) {
                for (Command command : values()) {
                    if (command.name().equals(name)) {
                        return command;
                    }
                }
            }
            return unknown;
        }
    }

    public Command command;
    public TransactionId replyContext;
    /** Set by some senders for replyContext; one JSON field with it. */
    public TransactionId peerKey;
    public EndpointID recipient;
    /** Set by some senders for recipient; one JSON field with it. */
    public EndpointID target;
    public EndpointID origin;
    /** Set by some senders for origin; one JSON field with it. */
    public EndpointID endpointId;
    public FederationID federation;
    /** Set by some senders for federation; one JSON field with it. */
    public FederationID federationId;
    /** The federation that a relationship is added with or removed from. */
    public FederationID relation;
    /** A subscriber's subscription state. */
    public RecordSet subscriberStatus;
    /** A purchase sent to the core to validate (validateSubscription). */
    public app.subscription3.Subscription payload;
    public Signet signet;
    /** The federation that answers (replies), or that sends. */
    public FederationID sender;
    /** The endpoint that answers a transaction. */
    public EndpointID peer;
    public List<EndpointID> endpointIds;
    public MessageKey messageId;
    /** Set by some senders for messageId; one JSON field with it. */
    public MessageKey messageKey;
    public List<MessageKey> messageIds;
    public List<FederationID> member;
    /** Set by some senders for member; one JSON field with it. */
    public List<FederationID> peers;
    public Trend vote;
    /** Set by some senders for vote; one JSON field with it. */
    public Trend voteType;
    public ChunkId mediaTarget;
    /** Set by some senders for mediaTarget; one JSON field with it. */
    public ChunkId hyperlink;
    public ByteRange mediaRange;
    /** Set by some senders for mediaRange; one JSON field with it. */
    public ByteRange attachment;
    public FlowId flowId;
    public ConnectParams connectParams;
    public AssistType assistType;
    /** Where this payloadFragment belongs in its payload; on the wire as "receiptKind". */
    public FragmentDescriptor fragment;
    /** Changed endpoint attributes, by kind. */
    public ConcurrentMap<Currency, String> attributes;
    /** The bytes of one payload fragment. */
    public byte[] body;
    /** The commands that a payloadBundle carries. */
    public List<Message> payloads;
    public List<Signet> signets;
    public List<ConversationId> conversationIds;
    public List<Conversation> conversations;
    public String text;
    /** The command that a replicatePayload carries. */
    private Message replicated;
    /** The object that a helper command wraps. */
    private JsonObject helper;
    public long timestamp;
    public long version;
    public boolean forced;
    public Boolean enabled;
    /** The conversation a command is about; thread is the name some readers use for it. */
    public ConversationId conversationId;
    public ConversationId thread;
    public Conversation conversation;
    /** The stored message that putMessage carries. */
    public ChunkRecord message;
    /** The endpoint record that putEndpoint and endpointConnected carry. */
    public NodeSettings node;
    /** This endpoint's record, as a relationship reply carries it. */
    public NodeSettings endpoint;
    public app.message2.Message hyperContent;
    public DatabaseState databaseState;
    /** The projection that a lookup asks for, and the results that lookupResults carries. */
    public Projection lookup;
    public ProjectionBatch searchFilter;
    public SubscriptionInformation subscriptionInformation;
    /** The JSON this message was read from (fromJson); a stored record's body as it was written. */
    public transient JsonObject source;
    public AffiliateClaimResult claimResult;
    public TelemetryEvent notification;
    public List<EndpointID> assistDetail;
    public ConversationId assistOption;
    public Envelope transferStatus;
    public Object relationshipRecord;
    public Object updateRecord;
    public Object deletionRecord;

    public Message() {
    }

    public Message(Command command) {
        this.command = command;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getVersion() {
        return version;
    }

    public String getText() {
        return text;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isEnabled() {
        return Boolean.TRUE.equals(enabled);
    }

    /** A reply succeeded when it was not marked disabled. */
    public boolean isSuccess() {
        return !Boolean.FALSE.equals(enabled);
    }

    public EndpointID getOriginId() {
        return origin != null ? origin : endpointId;
    }

    public EndpointID getTargetId() {
        return recipient != null ? recipient : target;
    }

    public FederationID getFederationId() {
        return federation != null ? federation : federationId;
    }

    public TransactionId getRequestTransactionId() {
        return replyContext != null ? replyContext : peerKey;
    }

    public Signet getSignet() {
        return signet;
    }

    /** The answer to a putConversation transaction: whether the conversation was taken. */
    public static Message newPutConversationReply(FederationID sender, EndpointID recipient, TransactionId replyContext, boolean success) {
        Message message = new Message(Command.putConversationReply);
        message.sender = sender;
        message.peer = EndpointManager.getSelfId();
        message.recipient = recipient;
        message.replyContext = replyContext;
        message.enabled = success;
        return message;
    }

    /** The answer to an affiliate code claim, for the claiming endpoint. */
    public static Message newAffiliateClaimResult(EndpointID recipient, AffiliateClaimResult result) {
        Message m = new Message(Command.affiliateClaimResult);
        m.recipient = recipient;
        m.claimResult = result;
        return m;
    }

    /** A subscription handed to an endpoint (or, marked failed, back to its sender). */
    public static Message newPutSubscriptionInformation(EndpointID recipient, SubscriptionInformation information) {
        Message m = new Message(Command.putSubscriptionInformation);
        m.recipient = recipient;
        m.subscriptionInformation = information;
        return m;
    }

    public static Message newPutSignets(List<Signet> signets, boolean forced) {
        Message message = new Message(Command.putSignets);
        message.signets = signets;
        message.forced = forced;
        return message;
    }

    public static Message newReLink(List<Signet> signets, boolean forced) {
        Message message = new Message(Command.reLink);
        message.signets = signets;
        message.forced = forced;
        return message;
    }

    public static Message newRevokeRelationship(FederationID federation, boolean forced, Long timestamp) {
        Message message = new Message(Command.revokeRelationship);
        message.federation = federation;
        message.forced = forced;
        message.timestamp = timestamp != null ? timestamp : 0L;
        return message;
    }

    public static Message newCastMyVote(Object conversationId, MessageKey messageId, Trend vote, long timestamp) {
        Message message = new Message(Command.castMyVote);
        message.messageId = messageId;
        message.vote = vote;
        message.timestamp = timestamp;
        return message;
    }

    public static Message newConnect(ConnectParams connectParams, boolean forced) {
        Message message = new Message(Command.connect);
        message.replyContext = new TransactionId(); // a tunnel's connect is a transaction (ClientTunnel)
        message.connectParams = connectParams;
        message.forced = forced;
        return message;
    }

    /**
     * An assistance request for the MCP (a replicator relays it): its kind, who asks, whom it is
     * about, when, and the details that kind carries.
     */
    public static Message newAssistRequest(AssistType type, EndpointID origin, EndpointID target, long timestamp,
            SubscriptionInformation information, List<EndpointID> detail, FederationID federation, Boolean forced,
            ConversationId option) {
        Message m = new Message(Command.assistRequest);
        m.assistType = type;
        m.origin = m.endpointId = origin;
        m.recipient = m.target = target;
        m.timestamp = timestamp;
        m.subscriptionInformation = information;
        m.assistDetail = detail;
        m.federation = m.federationId = federation;
        m.forced = forced != null && forced;
        m.assistOption = option;
        return m;
    }

    /** An assistance request about a conversation. */
    public static Message newAssistRequestForConversation(AssistType type, EndpointID origin, EndpointID target,
            long timestamp, ConversationId conversation) {
        return newAssistRequest(type, origin, target, timestamp, null, null, null, null, conversation);
    }

    public static Message newAssistReply(TransactionId replyContext, boolean success) {
        Message message = new Message(Command.assistReply);
        message.replyContext = replyContext;
        message.enabled = success;
        return message;
    }

    public static Message newAssistRequestReply(EndpointID recipient, TransactionId replyContext, boolean success) {
        Message message = new Message(Command.assistRequestReply);
        message.recipient = recipient;
        message.replyContext = replyContext;
        message.enabled = success;
        return message;
    }

    public static Message newPingReply(TransactionId replyContext, EndpointID recipient, String text) {
        Message message = new Message(Command.pingReply);
        message.replyContext = replyContext;
        message.recipient = recipient;
        message.text = text;
        return message;
    }

    public static Message newPoisonFlow(EndpointID origin, EndpointID recipient, FlowId flowId) {
        Message message = new Message(Command.poisonFlow);
        message.origin = origin;
        message.recipient = recipient;
        message.flowId = flowId;
        return message;
    }

    public static Message newPoisonTunnel(EndpointID recipient, FlowId flowId) {
        Message message = new Message(Command.poisonTunnel);
        message.recipient = recipient;
        message.flowId = flowId;
        return message;
    }

    public static Message newReplicatePayload(List recipients, Message replicated) {
        Message message = new Message(Command.replicatePayload);
        message.endpointIds = new ArrayList<EndpointID>(recipients);
        message.replicated = replicated;
        return message;
    }

    public static Message replicatePayload(List<EndpointID> recipients, Message replicated) {
        return newReplicatePayload(recipients, replicated);
    }

    public static Message newHelper(JsonObject json) {
        Message message = new Message(Command.helper);
        message.helper = json;
        return message;
    }

    /** The command that a replicatePayload carries, to be sent on to each of its endpointIds. */
    public Message getReplicatedMessage() {
        return replicated;
    }

    private static Object first(Object a, Object b) {
        return a != null ? a : b;
    }

    private static void putText(JsonObject json, String key, Object value) {
        if (value != null) {
            json.put(key, value.toString());
        }
    }

    private static JsonArray textArray(List<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(value instanceof MessageKey ? ((MessageKey) value).toDataMap() : value.toString());
        }
        return array;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        putText(json, "command", command);
        putText(json, "replyContext", first(replyContext, peerKey));
        putText(json, "recipient", first(recipient, target));
        putText(json, "relation", relation);
        putText(json, "subscriberStatus", subscriberStatus);
        if (payload != null) {
            json.put("payload", payload.toJsonObject());
        }
        if (subscriptionInformation != null) {
            JsonObject information = new JsonObject();
            information.put("a", subscriptionInformation.subscription != null ? subscriptionInformation.subscription.toJsonObject() : null);
            information.put("b", subscriptionInformation.failed);
            json.put("subscriptionInformation", information);
        }
        putText(json, "origin", first(origin, endpointId));
        putText(json, "federation", first(federation, federationId));
        putText(json, "sender", sender);
        putText(json, "peer", peer);
        if (signet != null) {
            json.put("signet", signet.toJson());
        }
        if (endpointIds != null) {
            json.put("endpointIds", textArray(endpointIds));
        }
        MessageKey key = (MessageKey) first(messageId, messageKey);
        if (key != null) {
            json.put("messageId", key.toDataMap());
        }
        if (messageIds != null) {
            json.put("messageIds", textArray(messageIds));
        }
        List<?> members = (List<?>) first(member, peers);
        if (members != null) {
            json.put("member", textArray(members));
        }
        putText(json, "vote", first(vote, voteType));
        putText(json, "mediaTarget", first(mediaTarget, hyperlink));
        ByteRange range = (ByteRange) first(mediaRange, attachment);
        if (range != null) {
            json.put("mediaRange", range.toDataMap());
        }
        putText(json, "flowId", flowId);
        if (connectParams != null) {
            json.put("connectParams", connectParams.toJson());
        }
        putText(json, "assistType", assistType);
        if (fragment != null) {
            json.put("receiptKind", fragment.toJson());
        }
        if (attributes != null) {
            JsonObject map = new JsonObject();
            attributes.forEach((kind, value) -> map.put(kind.name(), value));
            json.put("attributes", map);
        }
        if (body != null) {
            json.put("body", Base64.getEncoder().encodeToString(body));
        }
        if (replicated != null) {
            json.put("replicated", replicated.toJson());
        }
        if (helper != null) {
            json.put("helper", helper);
        }
        if (payloads != null) {
            JsonArray array = new JsonArray();
            payloads.forEach(payload -> array.add(payload.toJson()));
            json.put("payloads", array);
        }
        if (signets != null) {
            JsonArray array = new JsonArray();
            signets.forEach(signet -> array.add(signet.toJson()));
            json.put("signets", array);
        }
        if (conversationIds != null) {
            JsonArray array = new JsonArray();
            conversationIds.forEach(id -> array.add(id.toData()));
            json.put("conversationIds", array);
        }
        if (conversations != null) {
            JsonArray array = new JsonArray();
            conversations.forEach(c -> array.add(c.toBundle()));
            json.put("conversations", array);
        }
        ConversationId cid = conversationId != null ? conversationId : thread;
        if (cid != null) {
            json.put("conversationId", cid.toData());
        }
        if (conversation != null) {
            json.put("conversation", conversation.toBundle());
        }
        if (node != null) {
            json.put("node", node.toJson());
        }
        if (endpoint != null) {
            json.put("endpoint", endpoint.toJson());
        }
        if (notification != null) {
            json.put("notification", notification.toMap());
        }
        if (lookup != null) {
            json.put("lookup", lookup.toBundle());
        }
        if (message != null) {
            json.put("message", message.toDataMap());
        }
        if (transferStatus != null) {
            json.put("transferStatus", transferStatus.toJsonObject());
        }
        if (databaseState != null) {
            json.put("databaseState", stateToJson(databaseState));
        }
        if (searchFilter != null) {
            json.put("lookupResults", searchFilter.toJson());
        }
        if (assistOption != null) {
            json.put("assistOption", assistOption.toData());
        }
        if (claimResult != null) {
            JsonObject claim = new JsonObject();
            claim.put("a", claimResult.bindingResult);
            putText(claim, "b", claimResult.affiliateCode);
            if (claimResult.federation != null) {
                claim.put("c", claimResult.federation.toString());
            }
            json.put("claimResult", claim);
        }
        if (assistDetail != null) {
            json.put("assistDetail", textArray(assistDetail));
        }
        putText(json, "text", text);
        if (timestamp != 0L) {
            json.putLong("timestamp", timestamp);
        }
        if (version != 0L) {
            json.putLong("version", version);
        }
        if (forced) {
            json.put("forced", true);
        }
        if (enabled != null) {
            json.put("enabled", enabled);
        }
        return json;
    }

    /**
     * The database state that synchronizeState carries, in the sections that ChangeLoader (kind 0)
     * reads back: a federation states, b conversation states, c message states, d message references,
     * e subscriptions, f deleted conversations, g version, i outcast messages, j invitations, k the
     * federation journal, m outcast forums, n/o message/conversation votes, p marker stats, q media markers.
     */
    private static JsonObject stateToJson(DatabaseState state) {
        JsonObject json = new JsonObject();
        JsonObject federations = new JsonObject();
        state.federationStateMap.forEach((federation, states) -> {
            JsonArray array = new JsonArray();
            states.forEach(endpointState -> array.add(endpointState.toJsonObject()));
            federations.put(federation.toString(), array);
        });
        json.put("a", federations);
        JsonObject conversations = new JsonObject();
        state.conversationStateMap.forEach((id, time) -> conversations.put(id.toString(), time));
        json.put("b", conversations);
        JsonObject messages = new JsonObject();
        state.messageStateMap.forEach((key, time) -> messages.put(key.toString(), time));
        json.put("c", messages);
        JsonObject references = new JsonObject();
        state.messageReferenceJournalMap.forEach((id, journal) -> references.put(id.toString(), journal.toState()));
        json.put("d", references);
        JsonObject subscriptions = new JsonObject();
        state.subscriptionMap.forEach((id, time) -> subscriptions.put(id.toString(), time));
        json.put("e", subscriptions);
        if (state.deletedConversationsJournal != null) {
            json.put("f", state.deletedConversationsJournal.toArray());
        }
        json.put("g", state.databaseVersion);
        JsonArray outcasts = new JsonArray();
        state.outcastMessageIDs.forEach(key -> outcasts.add(key.toDataMap()));
        json.put("i", outcasts);
        JsonObject invitations = new JsonObject();
        state.invitationMap.forEach(new app.sync.FieldWriter(invitations, 0));
        json.put("j", invitations);
        if (state.federationJournal != null) {
            json.put("k", state.federationJournal.toJson());
        }
        if (state.outcastForumJournal != null) {
            json.put("m", state.outcastForumJournal.toState());
        }
        if (state.messageVoteJournal != null) {
            JsonObject votes = new JsonObject();
            state.messageVoteJournal.forEach(new app.sync.FieldWriter(votes, 1));
            json.put("n", votes);
        }
        if (state.conversationVoteJournal != null) {
            JsonObject votes = new JsonObject();
            state.conversationVoteJournal.forEach(new app.sync.FieldWriter(votes, 2));
            json.put("o", votes);
        }
        if (state.markerStats != null) {
            JsonObject stats = new JsonObject();
            state.markerStats.forEach(new app.sync.FieldWriter(stats, 3));
            json.put("p", stats);
        }
        if (state.mediaMarkerJournal != null) {
            json.put("q", state.mediaMarkerJournal.toDataMap());
        }
        return json;
    }

    private static JsonArray jsonArray(List<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            if (value instanceof Signet) {
                array.add(((Signet) value).toJson());
            } else if (value instanceof JsonObject || value instanceof String) {
                array.add(value);
            } else {
                array.add(new JsonObject(value.toString()));
            }
        }
        return array;
    }

    public static Message fromJson(JsonObject json) {
        Message message = new Message(Command.from(json.optString("command")));
        message.source = json;
        message.replyContext = message.peerKey = json.has("replyContext") ? TransactionId.parse(json.getString("replyContext")) : null;
        message.recipient = message.target = json.has("recipient") ? EndpointID.parse(json.getString("recipient")) : null;
        message.relation = json.has("relation") ? FederationID.parse(json.getString("relation")) : null;
        message.subscriberStatus = json.has("subscriberStatus") ? RecordSet.valueOf(json.getString("subscriberStatus")) : null;
        message.origin = message.endpointId = json.has("origin") ? EndpointID.parse(json.getString("origin")) : null;
        message.federation = message.federationId = json.has("federation") ? FederationID.parse(json.getString("federation")) : null;
        message.sender = json.has("sender") ? FederationID.parse(json.getString("sender")) : null;
        message.peer = json.has("peer") ? EndpointID.parse(json.getString("peer")) : null;
        message.payload = json.has("payload") ? app.subscription3.Subscription.fromJsonObject(json.getObject("payload")) : null;
        if (json.has("subscriptionInformation")) {
            JsonObject information = json.getObject("subscriptionInformation");
            message.subscriptionInformation = new SubscriptionInformation();
            message.subscriptionInformation.subscription = information.has("a") ? app.subscription3.Subscription.fromJsonObject(information.getObject("a")) : null;
            message.subscriptionInformation.failed = information.getBoolean("b");
        }
        if (json.has("claimResult")) {
            JsonObject claim = json.getObject("claimResult");
            message.claimResult = new AffiliateClaimResult(claim.getInt("a"), claim.optString("b"),
                claim.has("c") ? FederationID.parse(claim.getString("c")) : null);
        }
        message.signet = json.has("signet") ? Signet.fromJson(json.getObject("signet")) : null;
        if (json.has("endpointIds")) {
            message.endpointIds = new ArrayList<>();
            for (Object value : json.getArray("endpointIds")) {
                message.endpointIds.add(EndpointID.parse(value.toString()));
            }
        }
        message.messageId = message.messageKey = json.has("messageId") ? MessageKey.fromDataMap(json.getObject("messageId")) : null;
        if (json.has("messageIds")) {
            JsonArray array = json.getArray("messageIds");
            message.messageIds = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                message.messageIds.add(MessageKey.fromDataMap(array.getObject(i)));
            }
        }
        if (json.has("member")) {
            message.member = new ArrayList<>();
            for (Object value : json.getArray("member")) {
                message.member.add(FederationID.parse(value.toString()));
            }
            message.peers = message.member;
        }
        message.vote = message.voteType = json.has("vote") ? Trend.valueOf(json.getString("vote")) : null;
        message.mediaTarget = message.hyperlink = json.has("mediaTarget") ? ChunkId.parse(json.getString("mediaTarget")) : null;
        if (json.has("mediaRange")) {
            JsonObject range = json.getObject("mediaRange");
            message.mediaRange = message.attachment = new ByteRange(range.getLong("a"), range.getLong("b"));
        }
        message.flowId = json.has("flowId") ? FlowId.parse(json.getString("flowId")) : null;
        message.connectParams = json.has("connectParams") ? ConnectParams.fromJson(json.getObject("connectParams")) : null;
        message.assistType = json.has("assistType") ? AssistType.valueOf(json.getString("assistType")) : null;
        message.fragment = json.has("receiptKind") ? FragmentDescriptor.fromJson(json.getObject("receiptKind")) : null;
        if (json.has("attributes")) {
            JsonObject map = json.getObject("attributes");
            message.attributes = new ConcurrentHashMap<>();
            for (String kind : map.keySet()) {
                message.attributes.put(Currency.valueOf(kind), map.getString(kind));
            }
        }
        message.body = json.has("body") ? Base64.getDecoder().decode(json.getString("body")) : null;
        message.replicated = json.has("replicated") ? fromJson(json.getObject("replicated")) : null;
        message.helper = json.has("helper") ? json.getObject("helper") : null;
        if (json.has("payloads")) {
            JsonArray array = json.getArray("payloads");
            message.payloads = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                message.payloads.add(fromJson(array.getObject(i)));
            }
        }
        if (json.has("signets")) {
            JsonArray array = json.getArray("signets");
            message.signets = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                message.signets.add(Signet.fromJson(array.getObject(i)));
            }
        }
        if (json.has("conversationIds")) {
            JsonArray array = json.getArray("conversationIds");
            message.conversationIds = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                message.conversationIds.add(ConversationId.fromData(array.getObject(i)));
            }
        }
        if (json.has("conversations")) {
            JsonArray array = json.getArray("conversations");
            message.conversations = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                message.conversations.add(Conversation.fromBundle(array.getObject(i)));
            }
        }
        if (json.has("conversationId")) {
            message.setConversationId(ConversationId.fromData(json.getObject("conversationId")));
        }
        message.conversation = json.has("conversation") ? Conversation.fromBundle(json.getObject("conversation")) : null;
        message.node = json.has("node") ? readNode(json.getObject("node")) : null;
        message.endpoint = json.has("endpoint") ? readNode(json.getObject("endpoint")) : null;
        if (json.has("notification")) {
            JsonObject map = json.getObject("notification");
            message.notification = new TelemetryEvent();
            map.keySet().forEach(new FieldDispatcher(message.notification, map));
        }
        message.message = json.has("message") ? ChunkRecord.fromDataMap(json.getObject("message")) : null;
        message.transferStatus = json.has("transferStatus") ? Envelope.fromJsonObject(json.getObject("transferStatus")) : null;
        if (json.has("databaseState")) {
            JsonObject map = json.getObject("databaseState");
            message.databaseState = new DatabaseState();
            map.keySet().forEach(new app.sync.ChangeLoader(message.databaseState, map, 0));
        }
        if (json.has("lookup")) {
            JsonObject map = json.getObject("lookup");
            message.lookup = new Projection();
            map.keySet().forEach(new app.projection.ProjectionReader(map, message.lookup, 0));
        }
        if (json.has("lookupResults")) {
            JsonObject map = json.getObject("lookupResults");
            message.searchFilter = new ProjectionBatch();
            map.keySet().forEach(new FieldDispatcher(message.searchFilter, map));
        }
        message.assistOption = json.has("assistOption") ? ConversationId.fromData(json.getObject("assistOption")) : null;
        if (json.has("assistDetail")) {
            message.assistDetail = new ArrayList<>();
            for (Object value : json.getArray("assistDetail")) {
                message.assistDetail.add(EndpointID.parse(value.toString()));
            }
        }
        message.text = json.has("text") ? json.getString("text") : null;
        message.timestamp = json.has("timestamp") ? json.getLong("timestamp") : 0L;
        message.version = json.has("version") ? json.getLong("version") : 0L;
        message.forced = json.has("forced") && json.getBoolean("forced");
        message.enabled = json.has("enabled") ? json.getBoolean("enabled") : null;
        return message;
    }

    void setConversationId(ConversationId conversationId) {
        this.conversationId = conversationId;
        this.thread = conversationId;
    }

    public SubscriptionInformation getSubscriptionInformation() {
        return subscriptionInformation;
    }

    /** The body of a stored record: the object a helper wraps (newHelper), else the JSON the message was read from. */
    public JsonObject bodyAsJson() {
        return helper != null ? helper : source != null ? source : toJson();
    }

    /** The subscription that the information carries, if any. */
    public app.subscription3.Subscription getSubscription() {
        return subscriptionInformation != null ? subscriptionInformation.subscription : null;
    }

    public Projection getLookup() {
        return lookup;
    }

    public TelemetryEvent getNotification() {
        return notification;
    }

    public List<EndpointID> getAssistDetail() {
        return assistDetail;
    }

    public ConversationId getAssistOption() {
        return assistOption;
    }

    /** The flow that a poisonFlow or poisonTunnel names. */
    public FlowId getPoisonReason() {
        return flowId;
    }

    public static Message newPutEndpoint(NodeSettings node) {
        Message m = new Message(Command.putEndpoint);
        m.node = node;
        return m;
    }

    public static Message newEndpointConnected(NodeSettings node) {
        Message m = new Message(Command.endpointConnected);
        m.node = node;
        return m;
    }

    public static Message newPutConversation(Conversation conversation) {
        Message m = new Message(Command.putConversation);
        m.conversation = conversation;
        return m;
    }

    public static Message newPutConversationTransaction(Conversation conversation, EndpointID origin) {
        Message m = newPutConversation(conversation);
        m.replyContext = new TransactionId();
        m.origin = origin;
        return m;
    }

    public static Message newConversations(List<Conversation> conversations, TransactionId tid) {
        Message m = new Message(Command.reply);
        m.conversations = conversations;
        m.replyContext = tid;
        return m;
    }

    public static Message newDeleteConversation(ConversationId conversationId, long timestamp) {
        Message m = new Message(Command.deleteConversation);
        m.setConversationId(conversationId);
        m.timestamp = timestamp;
        return m;
    }

    public static Message newAddSubscribersToConversation(ConversationId conversationId, List<FederationID> subscribers, boolean forced, long timestamp) {
        Message m = new Message(Command.addSubscribersToConversation);
        m.setConversationId(conversationId);
        m.member = m.peers = subscribers;
        m.forced = forced;
        m.timestamp = timestamp;
        return m;
    }

    public static Message newDeleteSubscribersFromConversation(ConversationId conversationId, List<FederationID> subscribers, long timestamp) {
        Message m = new Message(Command.deleteSubscribersFromConversation);
        m.setConversationId(conversationId);
        m.member = m.peers = subscribers;
        m.timestamp = timestamp;
        return m;
    }

    public static Message newAddMessagesToConversation(ConversationId conversationId, MessageKey parent, List<MessageKey> messages, long timestamp) {
        Message m = new Message(Command.addMessagesToConversation);
        m.setConversationId(conversationId);
        m.messageId = parent;
        m.messageIds = messages;
        m.timestamp = timestamp;
        return m;
    }

    public static Message newDeleteMessagesFromConversation(ConversationId conversationId, List<MessageKey> messages, long timestamp) {
        Message m = new Message(Command.deleteMessagesFromConversation);
        m.setConversationId(conversationId);
        m.messageIds = messages;
        m.timestamp = timestamp;
        return m;
    }

    public static Message newInviteToJoinConversation(Conversation conversation, long timestamp) {
        Message m = new Message(Command.inviteToJoinConversation);
        m.conversation = conversation;
        m.timestamp = timestamp;
        return m;
    }

    public static Message newSetMarkers(ConversationId conversationId, long lastRead, long lastModified) {
        Message m = new Message(Command.setMarkers);
        m.setConversationId(conversationId);
        m.timestamp = lastRead;
        m.version = lastModified;
        return m;
    }

    public static Message newZeroize(EndpointID endpoint) {
        Message m = new Message(Command.zeroize);
        m.recipient = endpoint;
        return m;
    }

    public static Message newPutMessage(ChunkRecord record) {
        Message m = new Message(Command.putMessage);
        m.message = record;
        return m;
    }

    public static Message newPutSystemNotification(EndpointID origin, EndpointID recipient, TelemetryEvent event) {
        Message m = new Message(Command.putSystemNotification);
        m.origin = origin;
        m.recipient = recipient;
        m.notification = event;
        return m;
    }

    public static Message newUpdateTransferStatus(EndpointID recipient, FederationID federation, ConversationId conversationId, MessageKey messageId, Envelope status, int version, long timestamp, boolean forced) {
        Message m = new Message(Command.updateTransferStatus);
        m.recipient = recipient;
        m.federation = federation;
        m.setConversationId(conversationId);
        m.messageId = messageId;
        m.transferStatus = status;
        m.version = version;
        m.timestamp = timestamp;
        m.forced = forced;
        return m;
    }

    public static Message newRequestRelationshipReply(NodeSettings self, TransactionId tid) {
        Message m = new Message(Command.requestRelationshipReply);
        m.endpoint = self;
        m.replyContext = tid;
        return m;
    }

    public static Message newLookup(EndpointID origin, Projection projection, boolean forced) {
        Message m = new Message(Command.lookup);
        m.origin = origin;
        m.lookup = projection;
        m.forced = forced;
        m.replyContext = new TransactionId();
        return m;
    }

    private static NodeSettings readNode(JsonObject json) {
        NodeSettings node = new NodeSettings();
        json.keySet().forEach(new app.endpoint.FieldSetter(json, node, 0));
        return node;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
