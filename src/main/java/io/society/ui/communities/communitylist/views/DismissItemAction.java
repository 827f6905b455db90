/*
 * Dismisses the conversation behind a row given at construction, then refreshes the fragment's
 * list adapter and clears its selection.
 */
package io.society.ui.communities.communitylist.views;


import app.community.SubheaderContract;

import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel;
import io.society.miviVia.android.sdk.MiviViaViewModel;

import java.util.Objects;

import app.messaging.Conversation;
import app.messaging.ConversationId;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class DismissItemAction extends Lambda<Unit> implements Function0<Unit> {

    public final SubheaderContract item;
    public final CommunityListFragment fragment;

    @Override
    public Unit invoke() {
        SubheaderContract item = this.item;
        // A null item makes the call a no-op: nothing is dismissed or refreshed, and the selection
        // is not reset.
        if (item != null) {
            CommunityListFragment fragment = this.fragment;
            // Same cast as in the other row actions; a null conversation or creator id skips only
            // the dismissal, not the steps after it.
            Conversation conversation = ((CommunityListItemViewModel) item).communityData.getValue();
            if (conversation != null) {
                ConversationId id = conversation.creator;
                if (id != null) {
                    MiviViaViewModel communityListViewModel = fragment.getViewModel();

                    Objects.requireNonNull(communityListViewModel);

                    Intrinsics.checkNotNullParameter(id, "id");

                    communityListViewModel.miviVia.dismissConversation(id);
                }
            }
            // The refresh runs before the selection reset and even when nothing was dismissed, so
            // the list is redrawn whenever the item is non-null.
            fragment.getCommunityListAdapter().refresh();
            fragment.selectedPosition = -1;
        }
        return Unit.INSTANCE;
    }

    public DismissItemAction(SubheaderContract item, CommunityListFragment fragment) {
        super(0);
        this.item = item;
        this.fragment = fragment;
    }
}
