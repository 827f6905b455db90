package app.wire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.endpoint.FederationID;
import app.message2.Attachment;
import app.message2.FileType;
import app.text.JsonObject;
import app.transfer.MessageKey;
import app.transfer.PacketType;
import org.junit.Test;

public class PayloadDispatcherTest {

    @Test
    public void storedChunkReadsBackThroughTheLoader() {
        // A chunk as BodyPart(Attachment) stores it: kind, owning message, file type, raw bytes.
        MessageKey owner = new MessageKey(new FederationID());
        JsonObject stored = new JsonObject();
        stored.put("a", PacketType.chunk.name());
        stored.put("b", owner.toDataMap());
        stored.put("c", FileType.pdf.toString());
        stored.map.put("d", new byte[] {7, 0, -1, 42});
        JsonObject text = new JsonObject(stored.toJson(0));

        Attachment chunk = new Attachment();
        text.entries().forEach(new PayloadDispatcher(chunk, text));

        assertEquals(PacketType.chunk, chunk.kind);
        assertEquals(owner, chunk.key);
        assertEquals(FileType.pdf, chunk.fileType);
        assertArrayEquals(new byte[] {7, 0, -1, 42}, chunk.data);
    }
}
