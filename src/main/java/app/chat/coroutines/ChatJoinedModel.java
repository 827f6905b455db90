/*
 * Immutable chat list item holding one timestamp, with equality, hashing and toString all derived
 * from that single field, the same shape as the date item.
 */
package app.chat.coroutines;

public final class ChatJoinedModel implements ChatItemModel {
    public final long timestamp;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChatJoinedModel)) {
            return false;
        }
        ChatJoinedModel chatJoinedModel = (ChatJoinedModel) obj;
        return this.timestamp == chatJoinedModel.timestamp;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high and low 32 bits together, so equal timestamps always give
        // equal hashes, matching equals.
        return Long.hashCode(this.timestamp);
    }

    @Override
    public String toString() {
        long timestamp = this.timestamp;
        return app.util.Strings.concat("ChatJoinedModel(timestamp=", timestamp, ")");
    }

    public ChatJoinedModel(long timestamp) {
        this.timestamp = timestamp;
    }
}
