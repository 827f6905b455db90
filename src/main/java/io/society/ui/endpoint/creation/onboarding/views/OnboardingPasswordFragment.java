/*
 * Shows the password step of onboarding and binds two view models to its layout. One is private to
 * this fragment and kept in the fragment's own store. The other is shared: it is kept in the store
 * of the onboarding navigation graph's back stack entry and built by a factory that takes the
 * application, so fragments that scope to that entry the same way get the same instance. Both are
 * lazy and resolve only when the binding is created or the navigation view model is first read.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import android.app.Application;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.OnboardingBindingBase;
import app.navigation2.NavigationFragment;
import app.ui.ContextUtils;

import kotlin.Lazy;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingPasswordViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

/**
 * Password fragment in the onboarding sequence.
 */
public final class OnboardingPasswordFragment extends NavigationFragment {

    /**
     * Shared onboarding view model, scoped to the onboarding graph's back stack entry rather than
     * to this fragment.
     */
    public final Lazy sharedViewModel;
    /**
     * View model private to this step, kept in this fragment's own store.
     */
    public final Lazy passwordViewModel;

    @Override
    public void onBindingCreated(final ViewDataBinding binding) {
        final OnboardingBindingBase viewBinding = (OnboardingBindingBase) binding;
        Intrinsics.checkNotNullParameter(viewBinding, "binding");
        // Clears the completion flag each time this step's binding is created, before the binding
        // is given the view model.
        getOnboardingViewModel().onboardingComplete = false;
        viewBinding.setOnboardingViewModel(getOnboardingViewModel());
        viewBinding.setPasswordViewModel((OnboardingPasswordViewModel) this.passwordViewModel.getValue());
    }

    @Override
    public void onStart() {
        super.onStart();

        final String tag = OnboardingPasswordFragment.class.getName();
        Intrinsics.checkNotNullParameter(tag, "fragmentClass");
    }


    @Override
    public NavigationViewModel getViewModel() {
        // The shared onboarding view model also serves as this fragment's navigation view model.
        return this.getOnboardingViewModel();
    }

    public final OnboardingViewModel getOnboardingViewModel() {
        return (OnboardingViewModel) this.sharedViewModel.getValue();
    }

    public OnboardingPasswordFragment() {
        super(R.layout.fragment_onboarding_password);

        final PasswordFragmentProvider fragmentProvider = new PasswordFragmentProvider(this);
        // A null factory producer leaves the choice of factory to the fragment view model lazy.
        Lazy passwordViewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
                Reflection.getOrCreateKotlinClass(OnboardingPasswordViewModel.class),
                new PasswordViewModelStoreProvider(fragmentProvider), this::getDefaultViewModelCreationExtras,
                null
        );
        this.passwordViewModel = passwordViewModel;

        // Builds the shared view model's factory from the hosting activity's application;
        // requireActivity throws if this runs while the fragment has no activity, so it must only
        // run once the lazy value is read.
        final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory>
            implements Function0<ViewModelProvider.Factory> {
            @Override
            public final ViewModelProvider.Factory invoke() {
                final Application application = OnboardingPasswordFragment.this.requireActivity().getApplication();
                Intrinsics.checkNotNullExpressionValue(application, "requireActivity().application");
                return new OnboardingViewModel.OnboardingViewModelFactory(application);
            }

            public ViewModelFactoryProvider() {
                super(0);
            }
        }

        final ViewModelFactoryProvider factoryProvider = new ViewModelFactoryProvider();
        // One lazy graph entry is shared by the store provider and the factory provider below, so
        // both work from the same back stack entry.
        final Lazy navGraph = ContextUtils.lazy(
            new PasswordNavGraphLoader(this, R.id.onboarding_nav_graph));
        final PasswordBackStackEntryProvider backStackEntryProvider = new PasswordBackStackEntryProvider(navGraph);
        this.sharedViewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(OnboardingViewModel.class),
                backStackEntryProvider, this::getDefaultViewModelCreationExtras,
                new PasswordViewModelFactoryProvider(factoryProvider, navGraph)
        );
    }
}
