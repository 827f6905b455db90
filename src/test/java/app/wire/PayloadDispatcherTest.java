package app.wire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.endpoint.FederationID;
import app.message2.Attachment;
import app.message2.ChunkRef;
import app.message2.FileType;
import app.model2.Trend;
import app.model2.TrendTracker;
import app.text.JsonObject;
import app.transfer.MessageKey;
import app.transfer.PacketType;

import org.junit.Test;

/** Stored objects read back, through their own fromJson/fromDocument, as they were written. */
public class PayloadDispatcherTest {

    @Test
    public void storedTrendsAndChunkRefsReadBackAsWritten() {
        TrendTracker trend = new TrendTracker();
        trend.direction = Trend.down;
        trend.lastSeen = 1234L;
        TrendTracker readTrend = TrendTracker.fromJson(new JsonObject(trend.toJson().toString()));
        assertEquals(Trend.down, readTrend.direction);
        assertEquals(1234L, readTrend.lastSeen);

        ChunkRef ref = new ChunkRef(new MessageKey(new FederationID()), 42L);
        ChunkRef readRef = ChunkRef.fromDocument(new JsonObject(ref.toString()));
        assertEquals(ref.chunk, readRef.chunk);
        assertEquals(42L, readRef.offset);
    }

    @Test
    public void aPairWithoutLoaderIsRefused() {
        assertThrows(IllegalStateException.class, () -> new PayloadDispatcher(new Object(), new JsonObject()).accept("a"));
    }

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
