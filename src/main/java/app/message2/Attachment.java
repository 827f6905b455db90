package app.message2;

import app.transfer.MessageKey;
import app.transfer.PacketType;
import app.text.JsonObject;
import app.wire.FieldLoader;

/**
 * One chunk of a transferred file, carried as a body part of type "24" (BodyPart keys: "a" kind,
 * "b" key, "c" file type, "d" the raw bytes): what it is, the message it belongs to, the file's
 * type and the chunk's data.
 */
public final class Attachment implements FieldLoader {
    public PacketType kind = PacketType.chunk;
    public MessageKey key;
    public FileType fileType;
    public byte[] data;

    /** Reads back a key that BodyPart(Attachment) writes. */
    @Override
    public void loadField(JsonObject json, String key) {
        switch (key) {
            case "a": kind = PacketType.valueOf(json.getString(key)); break;
            case "b": this.key = MessageKey.fromDataMap(json.getObject(key)); break;
            case "c": fileType = FileType.valueOf(json.getString(key)); break;
            case "d": data = json.getBytes(key); break;
            default: break;
        }
    }
}
