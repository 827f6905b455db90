/*
 * Lifecycle observer that ties a MiviViaCoreConnectionAwareViewModel's core listeners to the
 * owner's started state: onStart registers them through addCoreListeners and onStop drops them
 * through removeCoreListeners. The view model creates one in its constructor and exposes it as
 * coreLifecycleObserver for a lifecycle owner to add.
 */
package io.society.miviVia.android.sdk;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

public final class MiviViaCoreConnectionAwareViewModel$coreLifecycleObserver$1 implements DefaultLifecycleObserver {
    public final MiviViaCoreConnectionAwareViewModel model;

    public MiviViaCoreConnectionAwareViewModel$coreLifecycleObserver$1(MiviViaCoreConnectionAwareViewModel model) {
        this.model = model;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        model.addCoreListeners();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        model.removeCoreListeners();
    }
}
