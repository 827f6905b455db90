/*
 * Produces a ViewModelStore on demand for createViewModelLazy. Each invoke calls the owner
 * producer again and reads that owner's store. The produced object must be a ViewModelStoreOwner,
 * or the cast throws ClassCastException.
 */
package io.society.ui.passwordrecovery.views;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreLambda extends Lambda implements Function0 {
    /**
     * field to represent passed parameter
     */
    public final Function0 ownerProducer;

    public ViewModelStoreLambda(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    /**
     * @return the view model store of the produced owner
     */
    @Override
    public ViewModelStore invoke() {
        ViewModelStore store = ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
        return store;
    }
}
