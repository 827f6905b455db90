package io.society.ui.settings;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Resolves the ViewModelStore on each call. The produced owner must implement ViewModelStoreOwner,
 * or the cast throws.
 */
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
        ViewModelStore store = ((ViewModelStoreOwner) ownerProducer.invoke()).getViewModelStore();
        return store;
    }
}
