/*
 * Immutable chat list item holding one timestamp; equals and hashCode both use only that value, so
 * two instances with the same timestamp compare equal and hash alike.
 */
package app.chat.coroutines;

public final class ChatDateModel implements ChatItemModel {
    public final long timestamp;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A ChatJoinedModel with the same timestamp is still unequal, because the type must match
        // as well.
        if (!(obj instanceof ChatDateModel)) {
            return false;
        }
        ChatDateModel chatDateModel = (ChatDateModel) obj;
        return this.timestamp == chatDateModel.timestamp;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.timestamp);
    }

    @Override
    public String toString() {
        long timestamp = this.timestamp;
        return app.util.Strings.concat("ChatDateModel(timestamp=", timestamp, ")");
    }

    public ChatDateModel(long timestamp) {
        this.timestamp = timestamp;
    }
}
