/*
 * Wraps the create-community fragment's refreshLoadedData call as a no-argument action returning
 * Unit, for use wherever a Function0 callback is expected.
 */
package app.createcommunity;

import io.society.ui.affiliatestudio.CreateCommunityFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CreateCommunityRefreshAction extends Lambda<Unit> implements Function0<Unit> {
    public final CreateCommunityFragment fragment;

    public CreateCommunityRefreshAction(CreateCommunityFragment createCommunityFragment) {
        super(0);
        this.fragment = createCommunityFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        this.fragment.refreshLoadedData();
        return Unit.INSTANCE;
    }
}
