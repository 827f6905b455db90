package app.createcommunity;

import io.society.ui.affiliatestudio.CreateCommunityFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Adapts refreshLoadedData to a no-argument Kotlin callback; each invocation refreshes once and
 * returns Unit.
 */
public final class CreateCommunityRefreshAction extends Lambda implements Function0 {
    public final CreateCommunityFragment fragment;

    public CreateCommunityRefreshAction(CreateCommunityFragment createCommunityFragment) {
        super(0);
        this.fragment = createCommunityFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.fragment.refreshLoadedData();
        return Unit.INSTANCE;
    }
}
