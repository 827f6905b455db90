/*
 * Deletes the conversation behind the list row the fragment currently has selected, then clears
 * the selection. Because it is a no-argument callback, it reads the row position from the fragment
 * when it is invoked, not when it is built.
 */
package io.society.ui.communities.communitylist.views;


import app.community.SubheaderContract;

import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel;
import io.society.miviVia.android.sdk.MiviViaViewModel;

import java.util.Objects;

import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.wire.OSAdapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ClearSelectedItemAction extends Lambda<Unit> implements Function0<Unit> {

    public final CommunityListFragment fragment;

    @Override

    public Unit invoke() {
        // selectedPosition is read at call time; when getItemAt gives null, the whole branch is
        // skipped and selectedPosition keeps its value.
        SubheaderContract item = fragment.getCommunityListAdapter().getItemAt(fragment.selectedPosition);
        if (item != null) {
            CommunityListFragment fragment = this.fragment;
            // The row must be a CommunityListItemViewModel; any other SubheaderContract type fails
            // this cast.
            Conversation conversation = ((CommunityListItemViewModel) item).communityData.getValue();
            if (conversation != null) {
                ConversationId id = conversation.creator;
                if (id != null) {
                    MiviViaViewModel communityListViewModel = fragment.getViewModel();

                    Objects.requireNonNull(communityListViewModel);

                    Intrinsics.checkNotNullParameter(id, "id");

                    // The adapter is initialized before the static ConversationManager call, which
                    // is keyed by the conversation's creator id and stamped with the adapter's
                    // timestamp.
                    communityListViewModel.miviVia.ensureInitialized();

                    ConversationManager.deleteOwnedConversation(id,OSAdapter.getTimestamp());
                }
            }
            // Reset even when the conversation or its creator id was missing; unlike the dismiss
            // action, no adapter refresh is requested here.
            fragment.selectedPosition = -1;
        }
        return Unit.INSTANCE;
    }

    public ClearSelectedItemAction( CommunityListFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
