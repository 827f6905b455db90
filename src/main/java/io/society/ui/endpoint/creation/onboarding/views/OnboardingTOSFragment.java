/*
 * Shows the terms-of-service step of onboarding and gives two view models to its data binding. The
 * onboarding view model lives in the view model store of the onboarding navigation graph's
 * back-stack entry, so every screen that resolves it from that entry gets the same instance. It is
 * built by a factory that needs the Application, with the entry's default factory as a fallback.
 * The terms view model lives in this fragment's own store and uses the default factory. Both are
 * created lazily on first read, which happens in onBindingReady after the fragment is attached,
 * and this screen marks onboarding complete.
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
import app.databinding.OnboardingTosBinding2;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingTOSViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class OnboardingTOSFragment extends NavigationFragment {

    public final Lazy<OnboardingViewModel> onboardingViewModelLazy;
    public final Lazy<OnboardingTOSViewModel> tosViewModelLazy;

    public OnboardingTOSFragment() {
        super(R.layout.fragment_onboarding_tos);
        // Supplies the factory for the shared onboarding view model. It calls requireActivity(),
        // so it may only run while the fragment is attached; this holds because the lazy invokes
        // it only on first read.
        final class ApplicationFactoryProvider implements Function0 {
            @Override
            public Object invoke() {
                Application application = requireActivity().getApplication();
                Intrinsics.checkNotNullExpressionValue(application, "requireActivity().application");
                return new OnboardingViewModel.OnboardingViewModelFactory(application);
            }
        }
        final ApplicationFactoryProvider viewModelFactoryProducer = new ApplicationFactoryProvider();

        // Maps the lazily found graph back-stack entry to its ViewModelStore. The shared view
        // model therefore lives as long as the onboarding graph stays on the back stack, not as
        // long as this fragment.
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

        // Finds the onboarding graph's back-stack entry through the nav controller.
        // getBackStackEntry throws when that destination is not on the back stack, so this
        // fragment must be shown inside the onboarding graph before either lazy is read.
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
        // LazyKt.lazy runs the nav controller lookup at most once and only on demand. The store
        // producer and the factory producer below share this one lazy, so both work on the same
        // entry.
        final Lazy navGraphEntryLazy = LazyKt.lazy(new GraphProvider(this, R.id.onboarding_nav_graph));
        final BackStackEntryProvider onboardingViewModelStoreProducer = new BackStackEntryProvider(
            navGraphEntryLazy
        );

        // Chooses the factory for the shared view model: the producer's result when a producer is
        // given and returns non-null, otherwise the graph entry's default factory. With the
        // application-based producer passed below, the first branch supplies it.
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
        // createViewModelLazy defers the store, extras and factory lookups until getValue(). The
        // first read either creates the view model in the graph entry's store or returns the one
        // already held there.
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
        // Resolves the store from whatever owner the producer returns, here this fragment itself.
        // The terms view model is therefore cleared when this fragment is destroyed for good,
        // unlike the graph-scoped one.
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
        // A null factory producer makes the library fall back to this fragment's default factory,
        // so the terms view model must be constructible by that factory.
        this.tosViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(OnboardingTOSViewModel.class),
                viewModelStoreProducer, this::getDefaultViewModelCreationExtras,
                null
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        Intrinsics.checkNotNullParameter(
                OnboardingTOSFragment.class.getName() /* fragmentClass */,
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
        final OnboardingTosBinding2 tosBinding2 = (OnboardingTosBinding2) binding;
        Intrinsics.checkNotNullParameter(tosBinding2, "binding");
        // This screen sets the shared flag to true, while the username and password screens set it
        // to false, so the flag reflects which of these screens bound last.
        getOnboardingViewModel().onboardingComplete = true;
        // These getValue() calls are the first reads of both lazies, so they create or fetch the
        // view models before the binding exposes them to the layout.
        tosBinding2.setViewModel(getOnboardingViewModel());
        tosBinding2.setTosViewModel(tosViewModelLazy.getValue());
    }
}
