package app.transfer;

import app.lifecycle.RetentionPolicy;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.message2.Message;
import app.messaging.Conversation;
import app.text.JsonObject;
import app.wire.OSAdapter;

/**
 * A stored message (a chunk record): its key, the endpoint that wrote it, its kind, its body
 * (descriptor) and hyper content, a label, and its times and counters. Kept by MessageManager as
 * one data map per file, which fromDataMap reads back.
 */
public final class ChunkRecord {
    public MessageKey key;
    public EndpointID origin;
    public PacketType kind = PacketType.normal;
    /** The message's content (its body parts); callers read it as descriptor and, from Kotlin, as hyperContent. */
    public Message descriptor;
    public String label = "";
    public long createdTime;
    public long modifiedTime;
    public long lastUsedTime;
    public long accessCount;
    public long rank;
    public long timestamp;
    public java.util.concurrent.ConcurrentMap<app.subscription3.Currency, String> attributes = new java.util.concurrent.ConcurrentHashMap<>();
    /** The life cycle policy the message was written under (its conversation's); null follows its author's. */
    public RetentionPolicy primarySource;

    public ChunkRecord() {
    }

    /**
     * A new record in the conversation, written now by the given endpoint and owned by its
     * federation. Whether it is sent on (transport) is the caller's business.
     */
    public ChunkRecord(Conversation conversation, NodeSettings author, Message body, PacketType kind, boolean transport) {
        this.key = new MessageKey(author.identity.federationId);
        this.origin = author.identity.endpointId;
        this.kind = kind;
        this.descriptor = body;
        this.rank = conversation.version;
        this.primarySource = conversation.retentionRule;
        this.createdTime = OSAdapter.getTimestamp();
        this.modifiedTime = createdTime;
        this.lastUsedTime = createdTime;
        this.timestamp = createdTime;
    }

    /** Kotlin callers read the content as hyperContent: the one body that createMessage writes. */
    public Message getHyperContent() {
        return descriptor;
    }

    /** Kotlin callers read the key as messageID. */
    public MessageKey getMessageID() {
        return key;
    }

    /** Kotlin callers read the creation time as dateCreated. */
    public long getDateCreated() {
        return createdTime;
    }

    public PacketType getType() {
        return kind;
    }

    /** True when the record is owned by the given federation. */
    public boolean matchesType(FederationID federationID) {
        return key != null && key.hasType(federationID);
    }

    /** True when the record was written by the given endpoint. */
    public boolean matchesPeer(EndpointID endpointID) {
        return origin != null && origin.equals(endpointID);
    }

    /** The record's place among its siblings: its rank, ties broken by use. */
    public long computeScore() {
        return rank + accessCount;
    }

    public JsonObject toDataMap() {
        JsonObject data = new JsonObject();
        data.put("a", key.toDataMap());
        if (origin != null) data.put("b", origin.toString());
        data.put("c", kind.name());
        if (descriptor != null) data.put("d", descriptor.toJsonArray());
        data.put("f", label);
        data.put("g", createdTime);
        data.put("h", modifiedTime);
        data.put("i", lastUsedTime);
        data.put("j", accessCount);
        data.put("k", rank);
        data.put("l", timestamp);
        if (primarySource != null) data.put("m", primarySource.toBundle());
        return data;
    }

    public static ChunkRecord fromDataMap(JsonObject data) {
        ChunkRecord record = new ChunkRecord();
        record.key = MessageKey.fromDataMap(data.getObject("a"));
        if (data.has("b")) record.origin = EndpointID.parse(data.getString("b"));
        record.kind = PacketType.valueOf(data.getString("c"));
        if (data.has("d")) record.descriptor = Message.fromJson(data.getArray("d"));
        record.label = data.getString("f");
        record.createdTime = data.getLong("g");
        record.modifiedTime = data.getLong("h");
        record.lastUsedTime = data.getLong("i");
        record.accessCount = data.getLong("j");
        record.rank = data.getLong("k");
        record.timestamp = data.getLong("l");
        if (data.has("m")) record.primarySource = RetentionPolicy.fromBundle(data.getObject("m"));
        return record;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof ChunkRecord && key != null && key.equals(((ChunkRecord) other).key));
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return toDataMap().toString(0);
    }
}
