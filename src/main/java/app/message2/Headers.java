package app.message2;

import java.util.Objects;
import java.util.UUID;

/**
 * Identifies a body part within its message: a random UUID, written as its text (BodyPart's key
 * "c"). Messages key their parts by it, and list adapters take item ids from it.
 */
public final class Headers {
    public final UUID uuid;

    public Headers() {
        this(UUID.randomUUID());
    }

    public Headers(UUID uuid) {
        this.uuid = Objects.requireNonNull(uuid);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Headers && uuid.equals(((Headers) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
