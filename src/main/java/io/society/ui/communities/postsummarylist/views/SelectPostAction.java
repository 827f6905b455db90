package io.society.ui.communities.postsummarylist.views;

import kotlin.Unit;

import app.endpoint.FederationID;

import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel;
import io.society.ui.communities.viewmodels.CommunityContentListViewModel;

import java.util.Objects;


import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Moves the manager to the post's federation and loads that federation's content.
 */
public final class SelectPostAction extends Lambda<Unit> implements Function0<Unit> {

    public final PostSummaryListItemViewModel post;
    public final CommunityContentListFragment fragment;

    @Override
    public Unit invoke() {
        PostSummaryListItemViewModel item = post;
        if (item != null) {
            CommunityContentListViewModel model = fragment.getViewModel();
            FederationID federationId = item.conversationId.federationId;
            // Switch only when the post belongs to another federation
            if (!Objects.equals(federationId, model.conversationManager.getSelectedFederation())) {
                // The selection changes before the load, so content is fetched for the new
                // federation.
                model.conversationManager.setSelectedFederation(federationId, true);
                model.loadContent(null, federationId);
            }
            // The selection resets whether or not the federation changed.
            fragment.selectedPosition = -1;
        }
        return Unit.INSTANCE;
    }

    public SelectPostAction(PostSummaryListItemViewModel post, CommunityContentListFragment fragment) {
        super(0);
        this.post = post;
        this.fragment = fragment;
    }
}
