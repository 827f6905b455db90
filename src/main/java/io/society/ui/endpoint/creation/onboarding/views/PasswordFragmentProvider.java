/*
 * Wraps one fragment as a no-argument function that returns it, so it can serve as the owner
 * producer for a view model store provider.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class PasswordFragmentProvider extends Lambda<Fragment>
        implements Function0<Fragment> {

    public final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }


    public PasswordFragmentProvider(final Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

}
