package app.notifications2;

import app.messaging.MessageReferenceJournal;
import app.sync.DatabaseVersionSynchronizer;
import app.transfer.MessageKey;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.logging.Logger;

/**
 * Predicate matching either a notification or a journal
 * by the message id.
 * @see NotificationItem
 */
public final class NotificationFilter implements Predicate {

    /**
     * 0 matches a {@link NotificationItem}, any other
     * value a {@link MessageReferenceJournal}.
     */
    public final int type;

    /**
     * The message id that represents the
     * notification.
     */
    public final MessageKey notificationId;

    /**
     * With type 0, t is cast to NotificationItem and matches on messageId. With any other type, t
     * is cast to MessageReferenceJournal and matches when notificationId is a key of its
     * references. Passing the other kind of object throws ClassCastException.
     */
    @Override
    public final boolean test(Object t) {
        switch (type) {
            case 0:
                {
                    NotificationItem item = (NotificationItem) t;
                    return Objects.equals(item.messageId, notificationId);
                }
            default:
                {
                    MessageReferenceJournal journal = (MessageReferenceJournal) t;
                    Logger logger = DatabaseVersionSynchronizer.logger;
                    return journal.references.containsKey(notificationId);
                }
        }
    }

    public NotificationFilter(MessageKey key, int type) {
        this.type = type;
        this.notificationId = key;
    }
}
