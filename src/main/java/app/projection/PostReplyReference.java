/*
 * Pairs a message key reference with the ID of a post.
 */
package app.projection;

import app.messaging.ConversationId;
import app.transfer.MessageKey;

public final class PostReplyReference {
    public MessageKey reference;
    public ConversationId postId;
}
