package app.transfer;

import app.endpoint.FederationID;
import app.text.JsonObject;
import java.io.File;
import java.util.UUID;

/**
 * Identifies a message (a chunk record): the federation that owns it and a UUID. Stored as the file
 * messagesDir/type/uuid; printed as its data map, which fromString reads back.
 */
public final class MessageKey {
    public final FederationID type;
    public final UUID uuid;

    public MessageKey(FederationID type, UUID uuid) {
        this.type = type;
        this.uuid = uuid;
    }

    /** A new key owned by the given federation. */
    public MessageKey(FederationID type) {
        this(type, UUID.randomUUID());
    }

    /** Reads a key from a message file path of the form type/uuid. */
    public MessageKey(File file) {
        this(FederationID.parse(file.getParentFile().getName()), UUID.fromString(file.getName()));
    }

    public static MessageKey fromDataMap(JsonObject data) {
        return new MessageKey(FederationID.parse(data.getString("b")), UUID.fromString(data.getString("a")));
    }

    public static MessageKey fromString(String text) {
        return fromDataMap(new JsonObject(text));
    }

    public static MessageKey getMessageKey(String text) {
        return fromString(text);
    }

    public JsonObject toDataMap() {
        JsonObject data = new JsonObject();
        data.put("a", uuid.toString());
        data.put("b", type.toString());
        return data;
    }

    /** True when the message is owned by the given federation. */
    /** The federation that wrote the message (its type), as Kotlin callers read creator. */
    public FederationID getCreator() {
        return type;
    }

    public boolean hasType(FederationID federationID) {
        return type.equals(federationID);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof MessageKey && uuid.equals(((MessageKey) other).uuid)
                && type.equals(((MessageKey) other).type));
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return toDataMap().toString(0);
    }
}
