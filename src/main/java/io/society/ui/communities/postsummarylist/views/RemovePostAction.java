/*
 * A no-argument function object that, when invoked, passes the stored post's conversation id to
 * removeConversation on the fragment view model's SDK object. It then resets the fragment's
 * selection to -1.
 */
package io.society.ui.communities.postsummarylist.views;

import kotlin.Unit;

import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel;
import io.society.miviVia.android.sdk.MiviViaViewModel;


import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Deletes the post's conversation (the delete dialog's action), then clears the selection.
 */
public final class RemovePostAction extends Lambda<Unit> implements Function0<Unit> {

    public final PostSummaryListItemViewModel post;
    public final CommunityContentListFragment fragment;

    @Override
    public Unit invoke() {
        PostSummaryListItemViewModel item = post;
        // A null post makes invoke a no-op: nothing is removed and selectedPosition keeps its
        // value.
        if (item != null) {
            MiviViaViewModel model = fragment.getViewModel();
            model.miviVia.removeConversation(item.conversationId);
            // The adapter is not refreshed here, unlike the community item actions.
            fragment.selectedPosition = -1;
        }
        return Unit.INSTANCE;
    }

    public RemovePostAction(PostSummaryListItemViewModel post, CommunityContentListFragment fragment) {
        super(0);
        this.post = post;
        this.fragment = fragment;
    }
}
