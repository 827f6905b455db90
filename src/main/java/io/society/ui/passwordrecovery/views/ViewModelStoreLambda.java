package io.society.ui.passwordrecovery.views;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import nh.a_2;

import kotlin.jvm.internal.j_2;

/**
 * Looks up the ViewModelStore each time it is invoked, from whatever the owner producer returns at
 * that moment.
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
        // The produced object must implement ViewModelStoreOwner, or this cast throws
        // ClassCastException.
        ViewModelStore store = ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
        return store;
    }
}
