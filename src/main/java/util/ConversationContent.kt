package util

import app.messaging.Conversation

/**
 * Whether two copies of a post differ in what its editor shows: the title, the content (its parts)
 * or the post's permissions. The version and times are left out, so a copy that was only touched
 * again counts as the same.
 */
fun Conversation.checkIfContentIsDifferent(other: Conversation): Boolean =
    title != other.title ||
        contentRef?.toJsonArray() != other.contentRef?.toJsonArray() ||
        permissions.toSet() != other.permissions.toSet()
