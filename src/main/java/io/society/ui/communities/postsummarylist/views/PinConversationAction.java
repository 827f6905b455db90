/*
 * A no-argument function object built around one community list item and its fragment. invoke
 * reads the creator id from the item's current community data and passes it to outcastCommunity on
 * the fragment view model's SDK object.
 */
package io.society.ui.communities.postsummarylist.views;

import kotlin.Unit;

import app.feed.CellItemProvider;

import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel;
import io.society.miviVia.android.sdk.MiviViaViewModel;

import app.messaging.Conversation;
import app.messaging.ConversationId;


import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Outcasts the given community item's community (the outcast dialog's action), then refreshes the
 * list and clears the selection.
 */
public final class PinConversationAction extends Lambda<Unit> implements Function0<Unit> {

    public final CellItemProvider item;
    public final CommunityContentListFragment fragment;

    @Override
    public Unit invoke() {
        // The stored item must be a CommunityListItemViewModel; any other CellItemProvider makes
        // this cast throw.
        Conversation conversationSummary = ((CommunityListItemViewModel) this.item).communityData.getValue();
        if (conversationSummary != null) {
            ConversationId conversationId = conversationSummary.creator;
            if (conversationId != null) {
                MiviViaViewModel viewModel = this.fragment.getViewModel();
                viewModel.miviVia.outcastCommunity(conversationId);
            }
        }

        // Refresh and reset run even when the data or its creator is null, so the selection is
        // cleared in every case.
        this.fragment.communityContentListAdapter.refresh();
        this.fragment.selectedPosition = -1;
        return Unit.INSTANCE;
    }

    public PinConversationAction(CellItemProvider item, CommunityContentListFragment fragment) {
        super(0);
        this.item = item;
        this.fragment = fragment;
    }
}
