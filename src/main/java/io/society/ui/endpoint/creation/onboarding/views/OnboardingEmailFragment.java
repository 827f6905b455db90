/*
 * Shows the email step of onboarding and binds two view models to its layout. One is private to
 * this fragment and kept in the fragment's own store. The other is shared: it is kept in the store
 * of the onboarding navigation graph's back stack entry, so fragments that scope to that entry the
 * same way get the same instance. That shared instance is built by a factory that needs the
 * application. Both are lazy, so nothing is looked up until the binding is created or the
 * navigation view model is first read.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import android.app.Application;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.OnboardingBinding5;
import app.navigation2.NavigationFragment;
import app.ui.ContextUtils;

import kotlin.Lazy;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingEmailViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class OnboardingEmailFragment extends NavigationFragment{

    /**
     * Shared onboarding view model, scoped to the onboarding graph's back stack entry rather than
     * to this fragment.
     */
    public final Lazy sharedViewModel;
    /**
     * View model private to this step, kept in this fragment's own store.
     */
    public final Lazy emailViewModel;

    @Override
    public void onBindingCreated(final ViewDataBinding binding) {
        final OnboardingBinding5 viewBinding = (OnboardingBinding5) binding;
        Intrinsics.checkNotNullParameter(viewBinding, "binding");
        // Clears the completion flag each time this step's binding is created, before the binding
        // is given the view model.
        getOnboardingViewModel().onboardingComplete = false;
        viewBinding.setViewModel(getOnboardingViewModel());
        viewBinding.setEmailViewModel((OnboardingEmailViewModel) this.emailViewModel.getValue());
    }

    @Override
    public void onStart() {
        super.onStart();

        final String tag = OnboardingEmailFragment.class.getName();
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

    public OnboardingEmailFragment() {
        super(R.layout.fragment_onboarding_email);

        final EmailFragmentProvider fragmentProvider = new EmailFragmentProvider(this);
        // A null factory producer leaves the choice of factory to the fragment view model lazy.
        Lazy emailVM = FragmentViewModelLazyKt.createViewModelLazy(
            this,
                Reflection.getOrCreateKotlinClass(OnboardingEmailViewModel.class),
                new EmailViewModelStoreProvider(fragmentProvider), this::getDefaultViewModelCreationExtras,
                null
        );
        this.emailViewModel = emailVM;

        // Builds the shared view model's factory from the hosting activity's application;
        // requireActivity throws if this runs while the fragment has no activity, so it must only
        // run once the lazy value is read.
        final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory>
            implements Function0<ViewModelProvider.Factory> {
            @Override
            public final ViewModelProvider.Factory invoke() {
                final Application application = OnboardingEmailFragment.this.requireActivity().getApplication();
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
            new EmailNavGraphLoader(this, R.id.onboarding_nav_graph));
        final EmailBackStackEntryProvider backStackEntryProvider = new EmailBackStackEntryProvider(navGraph);
        this.sharedViewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(OnboardingViewModel.class),
                backStackEntryProvider, this::getDefaultViewModelCreationExtras,
                new EmailViewModelFactoryProvider(factoryProvider, navGraph)
        );
    }
}
