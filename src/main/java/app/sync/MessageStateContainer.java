/*
 * Holds a parent message key and a time. SubscriberConsumer kind 1 reads both to announce a
 * message added to a conversation under that parent.
 */
package app.sync;

import app.transfer.MessageKey;

public final class MessageStateContainer {
    public final MessageKey parentMessage;
    public final long timestamp;

    public MessageStateContainer(MessageKey messageKey, long timestamp) {
        super();
        parentMessage = messageKey;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "MessageStateContainer{" +
                "parentMessageID=" + parentMessage +
                ", when=" + timestamp +
                '}';
    }

}
