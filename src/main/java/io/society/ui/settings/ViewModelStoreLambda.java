package io.society.ui.settings;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import nh.a_2;

import kotlin.jvm.internal.j_2;

/**
 * Resolves the ViewModelStore on each call. The produced owner must implement ViewModelStoreOwner,
 * or the cast throws.
 */
public final class ViewModelStoreLambda extends j_2 implements a_2 {
    /**
     * field to represent passed parameter
     */
    public final a_2 ownerProducer;

    public ViewModelStoreLambda(a_2 ownerProducer) {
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
