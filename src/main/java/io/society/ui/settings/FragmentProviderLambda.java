/*
 * Wraps one Fragment as a no-argument Kotlin function that returns it. PublicIconListFragment
 * passes it to ViewModelStoreLambda, so its ViewModel lives in that fragment's own store.
 */
package io.society.ui.settings;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FragmentProviderLambda extends Lambda implements Function0 {
    /**
     * field to represent passed parameter
     */
    public final Fragment fragment;

    public FragmentProviderLambda(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    /**
     * @return the fragment passed in
     */
    @Override
    public Fragment invoke() {
        return fragment;
    }
}
