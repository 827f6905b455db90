/*
 * Supplies, on each invoke, the view model store of a navigation back stack entry that is held in
 * a lazy value.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import androidx.lifecycle.ViewModelStore;

import androidx.navigation.NavBackStackEntry;

import kotlin.Lazy;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ProfilePictureBackStackEntryProvider extends Lambda<ViewModelStore>
        implements Function0<ViewModelStore> {

    public final Lazy navGraph;

    @Override
    public final ViewModelStore invoke() {
        // The lazy value is resolved here, so the entry is looked up only when a store is first
        // needed.
        return ((NavBackStackEntry) this.navGraph.getValue()).getViewModelStore();
    }

    public ProfilePictureBackStackEntryProvider(final Lazy navGraph) {
        super(0);
        this.navGraph = navGraph;
    }
}
