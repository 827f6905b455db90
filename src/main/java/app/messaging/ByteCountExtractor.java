package app.messaging;

import app.transfer.ChunkRecord;
import java.util.function.ToLongFunction;

/** Extracts a long value from a chunk record. */
public final class ByteCountExtractor implements ToLongFunction {

    public static final ByteCountExtractor INSTANCE =new ByteCountExtractor();
    /**
     * Returns createdTime, not a byte count. The argument must be a ChunkRecord.
     */
    @Override public long applyAsLong(Object c) { return ((ChunkRecord) c).createdTime; }
}
