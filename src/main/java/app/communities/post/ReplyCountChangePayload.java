/*
 * Immutable value that carries a new reply count as text; two payloads are equal exactly when
 * their strings are equal, and the hash follows the string so equal payloads hash alike.
 */
package app.communities.post;

import kotlin.jvm.internal.Intrinsics;

public final class ReplyCountChangePayload {
    public final String newReplyCountString;

    public ReplyCountChangePayload(String replyCountString) {
        this.newReplyCountString = replyCountString;
    }

    /**
     * @noinspection SimplifiableIfStatement
     */

    @Override
    public boolean equals(Object object) {
        if (this== object) return true;
        if (!(object instanceof ReplyCountChangePayload)) return false;
        ReplyCountChangePayload payload = (ReplyCountChangePayload)object;
        if (!Intrinsics.areEqual(this.newReplyCountString, payload.newReplyCountString)) return false;
        return true;

    }

    @Override
    public int hashCode() {
        // Unlike equals, which accepts null, this calls the string directly, so the count string
        // must be non-null.
        return this.newReplyCountString.hashCode();

    }

    @Override
    public String toString() {
        return "PostAdapterReplyCountChangePayload(newReplyCountString=" + this.newReplyCountString + ")";

    }
}
