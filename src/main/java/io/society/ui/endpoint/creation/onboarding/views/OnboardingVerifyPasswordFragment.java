/*
 * Shows the password-verification step of onboarding and gives two view models to its data
 * binding. The onboarding view model comes from the store of the onboarding navigation graph's
 * back-stack entry through an Application-based factory, so the onboarding screens resolving it
 * from that entry share one instance. The password view model is held in this fragment's own store
 * with the default factory. Both resolve lazily on first read in onBindingReady, which needs the
 * fragment attached inside that graph. Binding clears the shared completion flag.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import android.app.Application;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import app.navigation2.NavigationFragment;
import util.NavEntryHelper;
import androidx.navigation.fragment.NavHostFragment;
import app.databinding.OnboardingBinding3;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingPasswordViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class OnboardingVerifyPasswordFragment
        extends NavigationFragment {

    public final Lazy<OnboardingViewModel> onboardingViewModelLazy;
    public final Lazy<OnboardingPasswordViewModel> passwordViewModelLazy;

    public OnboardingVerifyPasswordFragment() {
        super(R.layout.fragment_onboarding_verify_password);
        // Produces the onboarding view model factory from the activity's Application.
        // requireActivity() throws when the fragment is detached, so it runs only through the
        // lazy, after attach.
        final class ApplicationFactoryProvider implements Function0 {
            @Override
            public Object invoke() {
                Application application = requireActivity().getApplication();
                Intrinsics.checkNotNullExpressionValue(application, "requireActivity().application");
                return new OnboardingViewModel.OnboardingViewModelFactory(application);
            }

        }
        final ApplicationFactoryProvider viewModelFactoryProducer = new ApplicationFactoryProvider();

        // Maps the graph back-stack entry to its ViewModelStore. Keeping the onboarding view model
        // there lets values entered on earlier steps remain available on this one.
        final class BackStackEntryProvider implements Function0 {
            private final Lazy backStackEntryLazy;
            @Override
            public Object invoke() {
                return NavEntryHelper.getBackStackEntry(backStackEntryLazy).getViewModelStore();
            }
            public BackStackEntryProvider(Lazy backStackEntryLazy) {
                this.backStackEntryLazy = backStackEntryLazy;
            }
        }

        // Gets the onboarding graph's entry from the nav controller. The lookup throws if that
        // graph is not on the back stack, which makes the graph a precondition for reading the
        // shared view model.
        final class GraphProvider implements Function0 {
            private final Fragment fragment;
            @Override
            public Object invoke() {
                return NavHostFragment.findNavController(fragment).getBackStackEntry(R.id.onboarding_nav_graph);
            }
            public GraphProvider(Fragment fragment, int navGraphId) {
                this.fragment = fragment;
            }
        }
        // Computing the entry once and sharing the lazy keeps the store and the fallback factory
        // tied to the same back-stack entry.
        final Lazy navGraphEntryLazy = LazyKt.lazy(new GraphProvider(this, R.id.onboarding_nav_graph));
        final BackStackEntryProvider onboardingViewModelStoreProducer = new BackStackEntryProvider(
            navGraphEntryLazy
        );

        // Uses the producer's factory when available and otherwise falls back to the default
        // factory of the same graph entry whose store holds the view model.
        final class ViewModelFactoryProducer implements Function0 {
            private final Function0 factoryProducer;
            private final Lazy backStackEntryLazy;
            @Override
            public Object invoke() {
                Function0 factoryPromise = factoryProducer;
                ViewModelProvider.Factory factory;
                if (factoryPromise == null)
                    factory = null;
                else
                    factory = (ViewModelProvider.Factory) factoryPromise.invoke();
                if (factory == null)
                    factory = NavEntryHelper.getBackStackEntry(backStackEntryLazy).getDefaultViewModelProviderFactory();
                return factory;
            }
            public ViewModelFactoryProducer(Function0 factoryProducer, Lazy backStackEntryLazy) {
                this.factoryProducer = factoryProducer;
                this.backStackEntryLazy = backStackEntryLazy;
            }
        }
        final ViewModelFactoryProducer viewModelFactoryProducerFactory = new ViewModelFactoryProducer(
                viewModelFactoryProducer,
                navGraphEntryLazy
        );
        // Creation waits until getValue(). If another onboarding screen already created the view
        // model in the graph entry's store, that existing instance is returned and the factory is
        // not used.
        this.onboardingViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
                this, Reflection.getOrCreateKotlinClass(OnboardingViewModel.class),
                onboardingViewModelStoreProducer, this::getDefaultViewModelCreationExtras,
                viewModelFactoryProducerFactory
        );

        final class FragmentProvider implements Function0 {
            private final Fragment fragment;
            @Override
            public Object invoke() {
                return fragment;
            }
            public FragmentProvider(Fragment fragment) {
                this.fragment = fragment;
            }
        }
        final FragmentProvider fragmentProvider = new FragmentProvider(this);
        // Produces this fragment's own ViewModelStore, so the password view model is scoped to
        // this screen alone and is not shared with the other onboarding steps.
        final class ViewModelStoreProvider implements Function0 {
            private final Function0 ownerProducer;
            @Override
            public Object invoke() {
                ViewModelStoreOwner ownerFactory = (ViewModelStoreOwner) ownerProducer.invoke();
                ViewModelStore viewModelStoreOwner = ownerFactory.getViewModelStore();
                Intrinsics.checkNotNullExpressionValue(viewModelStoreOwner,"ownerProducer().viewModelStore");
                return viewModelStoreOwner;
            }
            public ViewModelStoreProvider(Function0 ownerProducer) {
                this.ownerProducer = ownerProducer;
            }
        }
        final ViewModelStoreProvider viewModelStoreProducer = new ViewModelStoreProvider(fragmentProvider);
        // A null factory producer means the fragment's default factory creates the password view
        // model.
        this.passwordViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(OnboardingPasswordViewModel.class),
                viewModelStoreProducer, this::getDefaultViewModelCreationExtras,
                null
        );
    }


    @Override
    public void onStart() {
        super.onStart();
        Intrinsics.checkNotNullParameter(
                OnboardingVerifyPasswordFragment.class.getName() /* fragmentClass */,
                "fragmentClass"
        );
    }

    public final OnboardingViewModel getOnboardingViewModel() {
        return onboardingViewModelLazy.getValue();
    }

    @Override
    public NavigationViewModel getViewModel() {
        return getOnboardingViewModel();
    }

    @Override
    public void onBindingReady(ViewDataBinding binding) {
        final OnboardingBinding3 passwordBinding3 = (OnboardingBinding3) binding;
        Intrinsics.checkNotNullParameter(passwordBinding3, "binding");
        // Marks onboarding as not complete whenever this step binds, matching the username step;
        // only the terms step sets it to true.
        getOnboardingViewModel().onboardingComplete = false;
        // Both getValue() calls run here first, so binding is the point where the two view models
        // are created or fetched.
        passwordBinding3.setOnboardingViewModel(getOnboardingViewModel());
        passwordBinding3.setPasswordViewModel(passwordViewModelLazy.getValue());
    }

}
