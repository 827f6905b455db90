/*
 * Removes the conversation behind a row given at construction and clears the fragment's selection;
 * unlike the dismiss action, it does not refresh the adapter itself.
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

public final class RemoveItemAction extends Lambda<Unit> implements Function0<Unit> {
    public final SubheaderContract item;
    public final CommunityListFragment fragment;

    @Override
    public Unit invoke() {
        SubheaderContract item = this.item;
        // With a null item nothing happens and selectedPosition keeps its value.
        if (item != null) {
            CommunityListFragment fragment = this.fragment;
            // Rows that are not list items fail the cast; a null conversation or creator id skips
            // the removal, but the selection is still reset below.
            Conversation conversation = ((CommunityListItemViewModel) item).communityData.getValue();
            if (conversation != null) {
                ConversationId id = conversation.creator;
                if (id != null) {
                    MiviViaViewModel communityListViewModel = fragment.getViewModel();

                    Objects.requireNonNull(communityListViewModel);

                    Intrinsics.checkNotNullParameter(id, "id");

                    // Goes through the view model's adapter instance, unlike the clear action,
                    // which calls the static ConversationManager after ensureInitialized.
                    communityListViewModel.miviVia.removeConversation(id);
                }
            }
            fragment.selectedPosition = -1;
        }
        return Unit.INSTANCE;
    }

    public RemoveItemAction(SubheaderContract item, CommunityListFragment fragment) {
        super(0);
        this.item = item;
        this.fragment = fragment;
    }
}
