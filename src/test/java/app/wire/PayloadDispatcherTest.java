package app.wire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.endpoint.FederationID;
import app.message2.ChunkRef;
import app.model2.Trend;
import app.model2.TrendTracker;
import app.text.JsonObject;
import app.transfer.MessageKey;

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
}
