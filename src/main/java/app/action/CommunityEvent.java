package app.action;

import app.messaging.ConversationId;

import kotlin.jvm.internal.f_2;

import z4.h_2;

public final class CommunityEvent extends UiEvent {

    /**
     * Conversation id of the community this event refers to.
     */
    public final ConversationId communityId;

    public CommunityEvent(ConversationId communityId) {
        super((f_2) null);
        h_2.e(communityId, "communityId");
        this.communityId = communityId;
    }
}
