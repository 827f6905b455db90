/*
 * Wraps one conversation for display, keyed by its ConversationId and tied to the viewer's own
 * FederationID. The owner is read from the id's domain at construction. The conversation itself
 * may be null or replaced later, so each accessor checks it. updateText edits the text part found
 * through getThread and getRecord, but only when isAccessible places the id in the viewer's
 * domain. Equality uses conversationId alone.
 */
package conversation;

import app.endpoint.FederationID;
import app.message2.BodyPart;
import app.message2.Message;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationMetadata;
import app.util3.MediaItemsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ConversationItem {
    public final FederationID myFederationId;
    public final ConversationId conversationId;
    /**
     * This is the only non-final field, and the getters read it fresh on each call, so their
     * results follow whatever conversation is current.
     */
    public Conversation conversation;
    public final boolean isSubscriber;
    public final boolean isOwnerKnown;
    public final long sortTime;
    public final FederationID owner;

    public ConversationItem(FederationID myFederationId, ConversationId conversationId, Conversation conversation, boolean isSubscriber, boolean isOwnerKnown, long sortTime) {
        Intrinsics.checkNotNullParameter(myFederationId, "myFederationId");
        Intrinsics.checkNotNullParameter(conversationId, "conversationID");
        this.myFederationId = myFederationId;
        this.conversationId = conversationId;
        this.conversation = conversation;
        this.isSubscriber = isSubscriber;
        this.isOwnerKnown = isOwnerKnown;
        this.sortTime = sortTime;
        FederationID federationID = this.conversationId.domain;
        Intrinsics.checkNotNullExpressionValue(federationID, "conversationID.owner");
        // Construction fails if the id has no domain.
        this.owner = federationID;
    }

    public final Message getThread() {
        Conversation conversation = this.conversation;
        if (conversation == null) {
            return null;
        }
        return conversation.contentRef;
    }

    public final Message updateText(String str) {
        // Outside the viewer's domain nothing is changed and null is returned.
        if (isAccessible()) {
            try {
                BodyPart bodyPart = getRecord();
                if (bodyPart != null) {
                    // Overwrites the part's bytes with str in the platform default charset, so str
                    // must be non-null on this path.
                    bodyPart.content = str.getBytes();
                    // getThread is read a second time; if the conversation was cleared after
                    // getRecord, control falls through to the final null.
                    Message thread = getThread();
                    if (thread != null) {
                        // Removal and re-adding happen under one lock on the thread, so code that
                        // also synchronizes on it never sees the part missing.
                        synchronized (thread) {
                            thread.removePart(bodyPart);
                            thread.addPart(bodyPart);
                        }
                        return thread;
                    }
                } else {
                    // With no existing text part, a fresh Message built from str is returned and
                    // the conversation field is not touched.
                    return new Message(str);
                }
            } catch (IllegalStateException unused) {
                // Any IllegalStateException from the lookup or the part edits falls back to a
                // fresh Message, and the part's bytes may already have been replaced by then.
                return new Message(str);
            }
        }
        return null;
    }

    public final BodyPart getRecord() {
        Message thread = getThread();
        if (thread == null) {
            return null;
        }
        return MediaItemsKt.getFirstItem(thread, "0", "1");
    }

    public final ConversationMetadata getStats() {
        Conversation conversation = this.conversation;
        if (conversation == null) {
            return null;
        }
        return conversation.getOwnerProfile();
    }

    public final String getTitle() {
        String displayTitle;
        Conversation conversation = this.conversation;
        // Returns the empty string when there is no conversation or it has no display title.
        return (conversation == null || (displayTitle = conversation.getDisplayTitle(5)) == null) ? "" : displayTitle;
    }

    public final boolean isAccessible() {
        return this.conversationId.isInDomain(this.myFederationId);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires exactly the same class, then compares only conversationId.
        return other != null && Intrinsics.areEqual(ConversationItem.class, other.getClass()) && Intrinsics.areEqual(this.conversationId, ((ConversationItem) other).conversationId);
    }

    /**
     * Derived from conversationId alone, matching equals.
     */
    public int hashCode() {
        int m8;
        int m9;
        int m10;
        int m11;
        m8 = this.myFederationId.hashCode() * 31;
        m9 = this.conversationId.hashCode();
        int i = (m8 + m9) * 31;
        Conversation conversation = this.conversation;
        m10 = conversation == null ? 0 : conversation.hashCode();
        int i2 = (i + m10) * 31;
        boolean isSubscriber = this.isSubscriber;
        m8 = isSubscriber ? 1 : 0;
        if (isSubscriber) {
            m8 = 1;
        }
        int i4 = (i2 + m8) * 31;
        boolean isOwnerKnown = this.isOwnerKnown;
        m9 = isOwnerKnown ? 1 : 0;
        if (isOwnerKnown) {
            m9 = 1;
        }

        m10 = (i4 + m9) * 31;
        m11 = Long.hashCode(this.sortTime);
        return this.conversationId.hashCode();
    }

    public String toString() {
        FederationID federationID = this.myFederationId;
        ConversationId conversationId = this.conversationId;
        Conversation conversation = this.conversation;
        boolean z = this.isSubscriber;
        boolean bl = this.isOwnerKnown;
        long l = this.sortTime;
        return "ConversationItem(myFederationId=" + ((Object) federationID) + ", conversationID=" + conversationId + ", conversation=" + conversation + ", isSubscriber=" + z + ", isOwnerKnown=" + bl + ", sortTime=" + l + ")";
    }
}
