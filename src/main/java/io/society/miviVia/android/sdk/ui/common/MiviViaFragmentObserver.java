/*
 * Lifecycle observer bound to one fragment class name. On each ON_START it checks, using equals,
 * whether that name is one of the two entries in allowedFragments.
 */
package io.society.miviVia.android.sdk.ui.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.collections.ArraysKt;

public final class MiviViaFragmentObserver implements LifecycleObserver {

    /**
     * These are plain simple names, so fragmentClass must use the same form to match.
     */
    public final String[] allowedFragments = new String[]{"MainFragment", "FindSocietyListFragment"};

    public final String fragmentClass;

    public MiviViaFragmentObserver(String fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void logFragmentStarted () {
        if (!ArraysKt.contains(allowedFragments, fragmentClass)) {

        }
    }
}
