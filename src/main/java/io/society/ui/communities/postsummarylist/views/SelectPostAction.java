package io.society.ui.communities.postsummarylist.views;

import kotlin.Unit;

import app.endpoint.FederationID;

import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel;
import io.society.ui.communities.viewmodels.CommunityContentListViewModel;

import java.util.Objects;


import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Outcasts the post's author (the outcast-user dialog's action): the author's federation is revoked
 * here and its content filtered out of the list.
 */
public final class SelectPostAction extends Lambda<Unit> implements Function0<Unit> {

    public final PostSummaryListItemViewModel post;
    public final CommunityContentListFragment fragment;

    @Override
    public Unit invoke() {
        PostSummaryListItemViewModel item = post;
        if (item != null) {
            CommunityContentListViewModel model = fragment.getViewModel();
            FederationID federationId = item.conversationId.domain;
            // Only another user's post: the user can't outcast themselves.
            if (!Objects.equals(federationId, model.miviVia.getLocalOwner())) {
                // The federation is revoked before the filter, so the list hides what it no longer
                // holds.
                model.miviVia.revokeFederation(federationId, true);
                model.filterContent(null, federationId);
            }
            // The selection resets whether or not the author was outcast.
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
