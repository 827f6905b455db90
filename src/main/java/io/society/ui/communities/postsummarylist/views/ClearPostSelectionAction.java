/*
 * Acts as a no-argument Kotlin function that works on whatever item the fragment currently has
 * selected. invoke peeks the adapter at selectedPosition and reads the creator id from that item's
 * current community data. When an id is found, it initializes the view model's SDK object and
 * deletes the owned conversation through the static ConversationManager, stamped with the current
 * OS timestamp. It then refreshes the adapter and resets the selection to -1.
 */
package io.society.ui.communities.postsummarylist.views;

import kotlin.Unit;

import app.messaging.ConversationManager;

import app.feed.CellItemProvider;

import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel;
import io.society.miviVia.android.sdk.MiviViaViewModel;

import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.wire.OSAdapter;


import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class ClearPostSelectionAction extends Lambda<Unit> implements Function0<Unit> {

    public final CommunityContentListFragment fragment;

    @Override
    public Unit invoke() {
        CellItemProvider cell =
                        this.fragment
                                .communityContentListAdapter
                                .peek(this.fragment.selectedPosition);

        if (cell != null) {
            // The item at the selected position must be a CommunityListItemViewModel, or this cast
            // throws.
            CommunityListItemViewModel model = (CommunityListItemViewModel) cell;
            Conversation conversationSummary = model.communityData.getValue();
            if (conversationSummary != null) {
                ConversationId conversationId = conversationSummary.creator;
                if (conversationId != null) {
                    MiviViaViewModel viewModel = this.fragment.getViewModel();
                    // The SDK object is initialized before the static ConversationManager call,
                    // which receives only the id and a timestamp.
                    viewModel.miviVia.ensureInitialized();
                    ConversationManager.deleteOwnedConversation(conversationId, OSAdapter.getTimestamp());
                }
            }
            // Refresh and reset sit inside the cell check. An empty slot at selectedPosition
            // leaves the list and the selection as they were, while null data or a null creator
            // still refreshes and clears.
            this.fragment.communityContentListAdapter.refresh();
            this.fragment.selectedPosition = -1;
        }
        return Unit.INSTANCE;
    }

    public ClearPostSelectionAction(CommunityContentListFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
