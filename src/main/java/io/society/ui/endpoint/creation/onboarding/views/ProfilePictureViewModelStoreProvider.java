/*
 * Resolves a view model store on each invoke by asking the owner producer for its current owner
 * and then reading that owner's store.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class ProfilePictureViewModelStoreProvider extends Lambda<ViewModelStore>
        implements Function0<ViewModelStore> {
    public final Function0<? extends ViewModelStoreOwner> ownerProducer;

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = this.ownerProducer.invoke().getViewModelStore();
        // Fails fast with an error that names the expression if the owner hands back a null store,
        // instead of passing null on to the view model lookup.
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "ownerProducer().viewModelStore");
        return viewModelStore;
    }

    public ProfilePictureViewModelStoreProvider(final Function0<? extends ViewModelStoreOwner> ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }
}
