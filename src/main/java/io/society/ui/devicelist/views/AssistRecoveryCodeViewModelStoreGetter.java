/*
 * Looks up a ViewModelStore only when asked. invoke calls the owner producer, casts the result to
 * ViewModelStoreOwner and returns that owner's store, which createViewModelLazy uses to hold the
 * view model.
 */
package io.society.ui.devicelist.views;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AssistRecoveryCodeViewModelStoreGetter extends Lambda implements Function0 {
    public final Function0 ownerProducer;

    @Override
    public final ViewModelStore invoke() {
        // The producer must return a ViewModelStoreOwner; anything else makes this cast throw
        // ClassCastException.
        final ViewModelStoreOwner owner = (ViewModelStoreOwner)this.ownerProducer.invoke();
        ViewModelStore store = owner.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(store, "ownerProducer().viewModelStore");
        return store;
    }

    public AssistRecoveryCodeViewModelStoreGetter(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }
}
