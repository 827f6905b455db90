/*
 * A no-argument action with two outcomes. When the fragment's navigation arguments carry a
 * community id, it loads that community. Otherwise it starts the publishingIssue coroutine in the
 * fragment's lifecycle scope.
 */
package app.createcommunity;

import kotlin.coroutines.Continuation;

import app.listener2.AppHelpersKt;

import app.messaging.ConversationId;

import androidx.lifecycle.LifecycleOwnerKt;

import io.society.ui.affiliatestudio.CreateCommunityFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CreateCommunityCheckAction extends Lambda<Unit> implements Function0<Unit> {
    public final CreateCommunityFragment fragment;

    public CreateCommunityCheckAction(CreateCommunityFragment createCommunityFragment) {
        super(0);
        this.fragment = createCommunityFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        String communityId = this.fragment.getNavArgs().communityId;
        // unit stays null only when no community id was supplied, and that null is what selects
        // the coroutine branch below.
        Unit unit = null;
        if (communityId != null) {
            // The id string is parsed with ConversationId.fromJsonString before it is handed to
            // loadCommunity.
            CreateCommunityFragment.loadCommunity(this.fragment, ConversationId.fromJsonString(communityId));
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            // Launching in the fragment's lifecycleScope ties this coroutine to the fragment's
            // lifecycle, so it is cancelled when that lifecycle is destroyed.
            AppHelpersKt.asyncCoroutineWithDefaults$default(LifecycleOwnerKt.getLifecycleScope(this.fragment), null, 0, (scope, continuation) -> PublishingIssueCoroutineKt.publishingIssue(this.fragment, (Continuation) continuation), 3, null);
        }
        return Unit.INSTANCE;
    }
}
