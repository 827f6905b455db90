package io.society.ui.login.views;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

// Supplies the fragment itself as the owner of the view model store.
public final class FragmentProvider extends Lambda implements Function0
{
	// Members
	
	public final Fragment fragment;
	
	/**
	 * Returns the same fragment on every call; it must be a ViewModelStoreOwner for
	 * ViewModelStoreProvider's cast.
	 */
	@Override
	public Object invoke()
	{
		return fragment;
	}
	
	public FragmentProvider(final Fragment fragment)
	{
		super(0);
		this.fragment = fragment;
	}
}
