package app.dispatch;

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
    public TrafficStats receiptKind;
    /** Changed endpoint attributes, by kind. */
    public ConcurrentMap<Currency, String> attributes;
    /** The bytes of one payload fragment. */
    public byte[] body;
    /** The commands that a payloadBundle carries. */
    public List<Message> payloads;
    public List<Signet> signets;
    public List<Object> conversationIds;
    public List<Object> conversations;
    public String text;
    /** The command that a replicatePayload carries. */
    private Message replicated;
    /** The object that a helper command wraps. */
    private JsonObject helper;
    public long timestamp;
    public long version;
    public boolean forced;
    public Boolean enabled;

    public Message() {
    }

    private Message(Command command) {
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
        message.connectParams = connectParams;
        message.forced = forced;
        return message;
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
        if (receiptKind != null) {
            json.put("receiptKind", receiptKind.toJson());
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
            json.put("conversationIds", textArray(conversationIds));
        }
        if (conversations != null) {
            json.put("conversations", jsonArray(conversations));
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
        message.replyContext = message.peerKey = json.has("replyContext") ? TransactionId.parse(json.getString("replyContext")) : null;
        message.recipient = message.target = json.has("recipient") ? EndpointID.parse(json.getString("recipient")) : null;
        message.relation = json.has("relation") ? FederationID.parse(json.getString("relation")) : null;
        message.subscriberStatus = json.has("subscriberStatus") ? RecordSet.valueOf(json.getString("subscriberStatus")) : null;
        message.origin = message.endpointId = json.has("origin") ? EndpointID.parse(json.getString("origin")) : null;
        message.federation = message.federationId = json.has("federation") ? FederationID.parse(json.getString("federation")) : null;
        message.sender = json.has("sender") ? FederationID.parse(json.getString("sender")) : null;
        message.peer = json.has("peer") ? EndpointID.parse(json.getString("peer")) : null;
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
        message.receiptKind = json.has("receiptKind") ? TrafficStats.fromJson(json.getObject("receiptKind")) : null;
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
            message.conversationIds = new ArrayList<>(json.getArray("conversationIds").values);
        }
        if (json.has("conversations")) {
            message.conversations = new ArrayList<>(json.getArray("conversations").values);
        }
        message.text = json.has("text") ? json.getString("text") : null;
        message.timestamp = json.has("timestamp") ? json.getLong("timestamp") : 0L;
        message.version = json.has("version") ? json.getLong("version") : 0L;
        message.forced = json.has("forced") && json.getBoolean("forced");
        message.enabled = json.has("enabled") ? json.getBoolean("enabled") : null;
        return message;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
