/*
 * A no-argument function object that, when invoked, unfollows by the stored post's conversation id
 * through the fragment view model's SDK object. It then resets the fragment's selection to -1.
 */
package io.society.ui.communities.postsummarylist.views;

import kotlin.Unit;

import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel;
import io.society.miviVia.android.sdk.MiviViaViewModel;

import app.messaging.ConversationId;


import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Stops following the post (its conversation is left); unlike the community item actions, it never refreshes the
 * adapter.
 */
public final class UnpinPostAction extends Lambda<Unit> implements Function0<Unit> {

    public final PostSummaryListItemViewModel post;
    public final CommunityContentListFragment fragment;

    @Override
    public Unit invoke() {
        PostSummaryListItemViewModel item = post;
        // A null post makes invoke a no-op: nothing is unfollowed and selectedPosition keeps its
        // value.
        if (item != null) {
            MiviViaViewModel model = fragment.getViewModel();
            ConversationId conversationId = item.conversationId;
            // The post's own conversation id goes to unfollowCommunity, the same call
            // UnpinConversationAction makes with a community creator's id.
            model.miviVia.unfollowCommunity(conversationId);
            fragment.selectedPosition = -1;
        }
        return Unit.INSTANCE;
    }

    public UnpinPostAction(PostSummaryListItemViewModel post, CommunityContentListFragment fragment) {
        super(0);
        this.post = post;
        this.fragment = fragment;
    }
}
