package io.society.ui.communities.postsummarylist.views;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel;
import io.society.ui.communities.viewmodels.CommunityContentListViewModel;

import java.util.List;

import app.messaging.ConversationId;


import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Outcasts the post (the outcast-post dialog's action) and records it in the model's filtered list.
 */
public final class AddPostToListAction extends Lambda<Unit> implements Function0<Unit> {

    public final PostSummaryListItemViewModel post;
    public final CommunityContentListFragment fragment;

    @Override
    public Unit invoke() {
        PostSummaryListItemViewModel item = post;
        if (item != null) {
            CommunityContentListViewModel model = fragment.getViewModel();
            // Outcast here, then filtered out of the list under the same id.
            model.miviVia.dismissConversation(item.conversationId);
            List list = CollectionsKt.toMutableList(model.filteredCommunityIds.getValue());
            ConversationId conversationId = item.conversationId;
            // No duplicate check is made, so acting twice on one post records its id twice.
            list.add(conversationId);
            // The extended list is stored back into filteredCommunityIds.
            model.filteredCommunityIds.setValue(list);
            fragment.selectedPosition = -1;
        }
        return Unit.INSTANCE;
    }

    public AddPostToListAction(PostSummaryListItemViewModel post, CommunityContentListFragment fragment) {
        super(0);
        this.post = post;
        this.fragment = fragment;
    }
}
