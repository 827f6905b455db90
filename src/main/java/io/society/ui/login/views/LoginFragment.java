/*
 * Shows the login layout and binds it to a LoginViewModel kept in this fragment's own view model
 * store. The constructor only builds a lazy handle. The store is looked up and the model is
 * created on the first read. getViewModel and bindViewModel both read that handle, so they share
 * one instance. Once the view exists, usernameResult is observed for the view's lifecycle.
 */
package io.society.ui.login.views;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentViewModelLazyKt;

import kotlin.jvm.internal.Intrinsics;

import app.databinding.LoginBinding;

import kotlin.jvm.internal.Reflection;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;
import io.society.ui.login.viewmodels.LoginViewModel;

import kotlin.Lazy;

import app.navigation2.NavigationFragment;

import app.postsummary.coroutines.MenuStateObserver;

public final class LoginFragment extends NavigationFragment
{
	public final Lazy viewModelLazy;
	
	public LoginFragment()
	{
		super(R.layout.fragment_login_new);
		final FragmentProvider viewModelProducer = new FragmentProvider(this);
		
		// FragmentProvider hands this fragment to ViewModelStoreProvider as the store owner. The
		// null factory producer leaves the fragment's default factory in use.
		viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(LoginViewModel.class), new ViewModelStoreProvider(viewModelProducer), this::getDefaultViewModelCreationExtras, null);
	}
	
	public final LoginViewModel getLoginViewModel()
	{
		return (LoginViewModel) viewModelLazy.getValue();
	}
	
	@Override public NavigationViewModel getViewModel()
	{
		return getLoginViewModel();
	}
	
	@Override
	public void bindViewModel(final ViewDataBinding binding)
	{
		final LoginBinding loginBinding = (LoginBinding) binding;
		Intrinsics.checkNotNullParameter(loginBinding, "binding");
		loginBinding.setViewModel(getLoginViewModel());
	}
	
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		Intrinsics.checkNotNullParameter(view, "view");
		super.onViewCreated(view, savedInstanceState);
		
		// Observing with the view lifecycle owner stops updates when the view is destroyed, even
		// while the fragment itself lives on.
		getLoginViewModel().usernameResult.observe(getViewLifecycleOwner(), new MenuStateObserver(this, view));
	}
	
	// Constants.
	
	public static final int DEFAULT_FLAG = 0;
}
