package io.society.ui.communities.postsummarylist.views;

import bh.k_2;

import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel;
import io.society.miviVia.android.sdk.MiviViaViewModel;

import nh.a_2;

import kotlin.jvm.internal.j_2;

/**
 * Removes the conversation named by the post summary, not by item.conversationId, then clears the
 * selection.
 */
public final class RemovePostAction extends j_2 implements a_2 {

    public final PostSummaryListItemViewModel post;
    public final CommunityContentListFragment fragment;

    @Override
    public Object invoke() {
        PostSummaryListItemViewModel item = post;
        // A null post leaves the selection unchanged.
        if (item != null) {
            MiviViaViewModel model = fragment.getViewModel();
            model.conversationManager.removeConversation(item.postSummary.conversationID);
            fragment.selectedPosition = -1;
        }
        return k_2.a;
    }

    public RemovePostAction(PostSummaryListItemViewModel post, CommunityContentListFragment fragment) {
        super(0);
        this.post = post;
        this.fragment = fragment;
    }
}
