package app.transfer;

import app.text.JsonObject;

/** A range of bytes in a media chunk (a media marker): start and end offsets, also read as startOffset and endOffset. */
public final class ByteRange {
    public final long start;
    public final long end;
    public final long startOffset;
    public final long endOffset;

    public ByteRange(long start, long end) {
        this.start = start;
        this.end = end;
        this.startOffset = start;
        this.endOffset = end;
    }

    /** Written as {"a": start, "b": end}. */
    public JsonObject toDataMap() {
        JsonObject data = new JsonObject();
        data.put("a", start);
        data.put("b", end);
        return data;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteRange && ((ByteRange) other).start == start && ((ByteRange) other).end == end;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(start) * 31 + Long.hashCode(end);
    }

    @Override
    public String toString() {
        return start + "-" + end;
    }
}
