/*
 * Shows the username step of onboarding and gives two view models to its data binding. The
 * onboarding view model is shared through the store of the onboarding navigation graph's
 * back-stack entry and created by an Application-based factory. The username view model is kept in
 * this fragment's own store and made by the default factory. Both are created lazily, first read
 * in onBindingReady once the fragment is attached to an activity inside that graph. Binding this
 * screen clears the shared completion flag.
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
import app.databinding.OnboardingUsernameBindingBase;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingUsernameViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class OnboardingUsernameFragment
        extends NavigationFragment {

    public final Lazy<OnboardingViewModel> onboardingViewModelLazy;
    public final Lazy<OnboardingUsernameViewModel> usernameViewModelLazy;

    public OnboardingUsernameFragment() {
        super(R.layout.fragment_onboarding_username);
        // Builds the onboarding view model factory from the host activity's Application. Because
        // it goes through requireActivity(), it would throw if run before attach; the lazy only
        // calls it on first read.
        final class ApplicationFactoryProvider implements Function0 {
            @Override
            public Object invoke() {
                Application application = requireActivity().getApplication();
                Intrinsics.checkNotNullExpressionValue(application, "requireActivity().application");
                return new OnboardingViewModel.OnboardingViewModelFactory(application);
            }
        }
        final ApplicationFactoryProvider viewModelFactoryProducer = new ApplicationFactoryProvider();

        // Returns the ViewModelStore of the graph's back-stack entry. That store outlives this
        // fragment, so the onboarding view model survives moving between onboarding screens while
        // the graph stays on the back stack.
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

        // Looks up the onboarding graph's entry through the nav controller, which throws if the
        // graph is not on the back stack. This fragment is therefore only usable as a destination
        // inside that graph.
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
        // The single lazy entry is shared by the store producer and the factory fallback below, so
        // the nav controller lookup happens at most once.
        final Lazy navGraphEntryLazy = LazyKt.lazy(new GraphProvider(this, R.id.onboarding_nav_graph));
        final BackStackEntryProvider onboardingViewModelStoreProducer = new BackStackEntryProvider(
            navGraphEntryLazy
        );

        // Returns the Application-based factory when the producer gives one; only a missing
        // producer or a null result falls through to the graph entry's default factory.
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
        // Nothing is resolved here. The store, the creation extras and the factory are all fetched
        // on the first getValue(), and later reads return the cached instance.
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
        // Asks the owner producer, here this fragment, for its store and fails fast with a named
        // message if the store is null.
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
        // With no factory producer, the username view model comes from this fragment's default
        // factory and is scoped to this fragment only.
        this.usernameViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(OnboardingUsernameViewModel.class),
                viewModelStoreProducer, this::getDefaultViewModelCreationExtras,
                null
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        Intrinsics.checkNotNullParameter(
                OnboardingUsernameFragment.class.getName() /* fragmentClass */,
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
        final OnboardingUsernameBindingBase usernameBindingBase = (OnboardingUsernameBindingBase) binding;
        Intrinsics.checkNotNullParameter(usernameBindingBase, "binding");
        // Resets the shared flag to false here, undoing the true that the terms screen sets when
        // it binds, so returning to this step marks onboarding as not complete.
        getOnboardingViewModel().onboardingComplete = false;
        // Reading the lazies here creates both view models on first bind; the setters then make
        // them available to the layout's binding expressions.
        usernameBindingBase.setOnboardingViewModel(getOnboardingViewModel());
        usernameBindingBase.setUsernameViewModel(usernameViewModelLazy.getValue());
    }

}
