package app.sync;

import app.transfer.MessageKey;

/**
 * A message that one side of a sync is missing (Transporter reads it as MissingMessage): its key, whether the counterparty's federation
 * owns it, and its reference time. Equal by key alone, so an entry is found again whatever its
 * time or owner.
 */
public final class TimedOwnership {
    public final MessageKey messageId;
    public final boolean owned;
    public final long timestamp;

    public TimedOwnership(MessageKey key, boolean owned, long timestamp) {
        this.messageId = key;
        this.owned = owned;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TimedOwnership && messageId.equals(((TimedOwnership) o).messageId);
    }

    @Override
    public int hashCode() {
        return messageId.hashCode();
    }

    @Override
    public String toString() {
        return messageId + "@" + timestamp + (owned ? " (owned)" : "");
    }
}
