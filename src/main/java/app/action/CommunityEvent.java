/*
 * A UI event that carries the ConversationId of a community.
 */
package app.action;

import app.messaging.ConversationId;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class CommunityEvent extends UiEvent {

    public final ConversationId communityId;

    public CommunityEvent(ConversationId communityId) {
        super((DefaultConstructorMarker) null);
        // A null communityId is rejected here with an exception that names the parameter.
        Intrinsics.checkNotNullParameter(communityId, "communityId");
        this.communityId = communityId;
    }
}
