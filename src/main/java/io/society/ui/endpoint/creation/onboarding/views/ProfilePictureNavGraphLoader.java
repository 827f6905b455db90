/*
 * Looks up, when invoked, the back stack entry of the onboarding navigation graph through the
 * navigation controller that hosts the given fragment.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import androidx.fragment.app.Fragment;

import androidx.navigation.fragment.NavHostFragment;

import io.society.R;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ProfilePictureNavGraphLoader extends Lambda<Object>
        implements Function0<Object> {

    public final Fragment fragment;

    @Override()
    public final Object invoke() {
        // The navigation controller throws if the onboarding graph has no entry on its back stack.
        return NavHostFragment.findNavController(this.fragment).getBackStackEntry(R.id.onboarding_nav_graph);
    }

    public ProfilePictureNavGraphLoader(final Fragment fragment, final int navGraphId) {
        super(0);
        this.fragment = fragment;
    }
}
