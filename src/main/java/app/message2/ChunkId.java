package app.message2;

import java.util.UUID;

/** Identifies one chunk of a transfer: a UUID, printed as its text and read back by parse. */
public final class ChunkId {
    public final UUID id;

    public ChunkId() {
        this(UUID.randomUUID());
    }

    public ChunkId(UUID id) {
        this.id = id;
    }

    public static ChunkId parse(String text) {
        return new ChunkId(UUID.fromString(text));
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof ChunkId && id.equals(((ChunkId) other).id));
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
