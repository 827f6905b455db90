/*
 * Resolves a view model store at call time: each invoke asks ownerProducer for the current owner
 * and returns that owner's store.
 */
package io.society.ui.login.views;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

// Returns the view model store of the owner supplied by ownerProducer.
public final class ViewModelStoreProvider extends Lambda implements Function0
{
	// Members
	
	public final Function0 ownerProducer;
	
	@Override
	public Object invoke()
	{
		// A producer result that is not a ViewModelStoreOwner throws ClassCastException here.
		ViewModelStoreOwner owner = (ViewModelStoreOwner) ownerProducer.invoke();
		ViewModelStore store = owner.getViewModelStore();
		// A null store fails here instead of reaching the caller.
		Intrinsics.checkNotNullExpressionValue(store, "ownerProducer().viewModelStore");
		return store;
	}
	
	public ViewModelStoreProvider(final Function0 ownerProducer)
	{
		super(0);
		this.ownerProducer = ownerProducer;
	}
}
