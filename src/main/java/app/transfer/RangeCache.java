package app.transfer;

import app.message2.ChunkId;
import app.text.JsonObject;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The media markers: for each media chunk the range last set on it (start = the playback position
 * in seconds, end = when it was set, so that the later setting wins a merge). Written as
 * {chunk id: {"a": start, "b": end}}.
 */
public final class RangeCache {
    public final ReentrantLock lock = new ReentrantLock();
    public final ConcurrentMap<ChunkId, ByteRange> entries = new ConcurrentHashMap<>();

    /** Sets the range unless the one held was set later; answers whether it changed. */
    public boolean put(ChunkId chunk, ByteRange range) {
        try {
            lock.lock();
            ByteRange held = entries.get(chunk);
            if (held != null && held.end > range.end) return false;
            entries.put(chunk, range);
            return !range.equals(held);
        } finally {
            lock.unlock();
        }
    }

    public JsonObject toDataMap() {
        JsonObject data = new JsonObject();
        entries.forEach((chunk, range) -> data.put(chunk.toString(), range.toDataMap()));
        return data;
    }

    public static RangeCache fromDataMap(JsonObject data) {
        RangeCache cache = new RangeCache();
        for (String key : data.keys()) {
            JsonObject range = data.getObject(key);
            cache.entries.put(ChunkId.parse(key), new ByteRange(range.getLong("a"), range.getLong("b")));
        }
        return cache;
    }
}
