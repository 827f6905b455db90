/*
 * Decides whether a conversation stays visible: it passes only when its id is not in the filtered
 * id list and its domain is not among the filtered federations.
 */
package io.society.ui.communities.viewmodels;

import java.util.List;

import app.messaging.ConversationId;
import app.endpoint.FederationID;


import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.functions.Function1;

@SuppressWarnings("ClassName")
public final class ContentFilterPredicate extends Lambda implements Function1 {
    @Override
    public Object invoke(Object o) {
        ConversationId conversationID = (ConversationId) o;
        // Example: with federations holding F, any id whose domain is F yields false even if its
        // own id was never filtered.
        return !conversationIds.contains(conversationID) && !federations.contains(conversationID.domain);
    }

        public final @NotNull List<ConversationId> conversationIds;
        public final @NotNull List<FederationID> federations;

        /**
         * Keeps references to the lists, not copies; filterContent swaps in new lists instead of
         * editing these.
         */
        public ContentFilterPredicate(List<ConversationId> communityIds, List<FederationID> federations) {
    	    super(1);
            this.conversationIds = communityIds;
            this.federations = federations;
        }
}
