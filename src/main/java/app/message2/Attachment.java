package app.message2;

import app.transfer.MessageKey;
import app.transfer.PacketType;

/**
 * One chunk of a transferred file, carried as a body part of type "24" (BodyPart keys: "a" kind,
 * "b" key, "c" file type, "d" the raw bytes): what it is, the message it belongs to, the file's
 * type and the chunk's data.
 */
public final class Attachment {
    public PacketType kind = PacketType.chunk;
    public MessageKey key;
    public FileType fileType;
    public byte[] data;
}
