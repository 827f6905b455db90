/*
 * Two nested variants, each wrapping one kind of conversation object, both resolve to a
 * conversation id, so callers can hold the abstract type and call getConversationId without
 * knowing which variant they have. Both variants throw on a null argument at construction and on a
 * null id when it is read, through Kotlin's intrinsic checks.
 */
package app.feed;

import app.messaging.ConversationId;
import app.messaging.ConversationSummary;

import kotlin.jvm.internal.Intrinsics;

public abstract class ConversationTarget {

    /**
     * Takes a Kotlin default-constructor marker and ignores it; both nested variants call it with
     * null.
     */
    public ConversationTarget(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }

    public ConversationTarget() {
    }

    public abstract ConversationId getConversationId();

    public static final class Conversation extends ConversationTarget {

        public final app.messaging.Conversation conversation;

        public Conversation(app.messaging.Conversation conversation) {
            super(null);
            Intrinsics.checkNotNullParameter(
                    conversation, "conversation");
            this.conversation = conversation;
        }

        @Override
        public ConversationId getConversationId() {
            // The id is read from the conversation's creator field; a null there makes the check
            // below throw.
            ConversationId ID = conversation.creator;
            Intrinsics.checkNotNullExpressionValue(ID, "conversation.conversationID");
            return ID;
        }
    }

    public static final class PostSummary extends ConversationTarget {

        public final ConversationSummary postSummary;

        public PostSummary(ConversationSummary postSummary) {
            super(null);
            Intrinsics.checkNotNullParameter(
                    postSummary, "postSummary");
            this.postSummary = postSummary;
        }

        @Override
        public ConversationId getConversationId() {
            // The id is read from the summary's conversationKey; a null value throws rather than
            // being returned.
            ConversationId ID = postSummary.conversationKey;
            Intrinsics.checkNotNullExpressionValue(ID, "postSummary.conversationID");
            return ID;
        }
    }

}
