/*
 * Shows the welcome step of onboarding. It binds a graph-scoped onboarding view model and a
 * fragment-scoped welcome view model to the layout, and animates one button into view once the
 * view exists. The onboarding view model comes from the store of the onboarding graph's back-stack
 * entry through an Application-based factory, so it is the instance the other onboarding screens
 * resolve. The welcome view model uses this fragment's own store and default factory. Unlike the
 * other steps, binding here leaves the completion flag untouched.
 */
package io.society.ui.endpoint.creation.onboarding.views;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import app.listener2.AppHelpersKt;
import app.navigation2.NavigationFragment;
import util.NavEntryHelper;
import androidx.navigation.fragment.NavHostFragment;
import app.util3.ViewExtensionsKt;
import app.databinding.OnboardingWelcomeBindingBase;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingWelcomeViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class OnboardingWelcomeFragment extends NavigationFragment {

    public final Lazy<OnboardingViewModel> onboardingViewModelLazy;
    public final Lazy<OnboardingWelcomeViewModel> welcomeViewModelLazy;

    public OnboardingWelcomeFragment() {
        super(R.layout.fragment_onboarding_welcome);
        // Creates the onboarding view model factory from the activity's Application;
        // requireActivity() restricts this to an attached fragment, which the lazy guarantees by
        // calling it only on first read.
        final class ApplicationFactoryProvider implements Function0 {
            @Override
            public Object invoke() {
                Application application = requireActivity().getApplication();
                Intrinsics.checkNotNullExpressionValue(application, "requireActivity().application");
                return new OnboardingViewModel.OnboardingViewModelFactory(application);
            }
        }
        final ApplicationFactoryProvider viewModelFactoryProducer = new ApplicationFactoryProvider();

        // Returns the graph entry's ViewModelStore, so the onboarding view model is shared across
        // the onboarding screens rather than owned by this fragment.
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

        // Finds the onboarding graph's back-stack entry through the nav controller; this throws if
        // the graph is not on the back stack.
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
        // One lazy entry serves both the store producer and the factory fallback, so the nav
        // controller is queried at most once.
        final Lazy navGraphEntryLazy = LazyKt.lazy(new GraphProvider(this, R.id.onboarding_nav_graph));
        final BackStackEntryProvider onboardingViewModelStoreProducer = new BackStackEntryProvider(
                navGraphEntryLazy
        );

        // Prefers the producer's factory and only falls back to the graph entry's default factory
        // when the producer is missing or returns null.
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
        // The view model is created or fetched from the graph entry's store on the first
        // getValue() and cached for later reads.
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
        // Resolves this fragment's own store, so the welcome view model is cleared when this
        // fragment is finally destroyed.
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
        // With a null factory producer, the library uses this fragment's default factory for the
        // welcome view model.
        this.welcomeViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(OnboardingWelcomeViewModel.class),
                viewModelStoreProducer, this::getDefaultViewModelCreationExtras,
                null
        );
    }


    @Override
    public void onStart() {
        super.onStart();
        Intrinsics.checkNotNullParameter(
                OnboardingWelcomeFragment.class.getName() /* fragmentClass */,
                "fragmentClass"
        );
    }

    /**
     * Exposes the shared onboarding view model as this screen's navigation view model; calling it
     * forces the view model's creation if nothing has read it yet.
     */
    @Override
    public NavigationViewModel getViewModel() {
        return onboardingViewModelLazy.getValue();
    }

    @Override
    public void onBindingReady(ViewDataBinding binding) {
        final OnboardingWelcomeBindingBase welcomeBinding4 = (OnboardingWelcomeBindingBase) binding;
        Intrinsics.checkNotNullParameter(welcomeBinding4, "binding");
         // No completion flag is set here, so the flag keeps whatever value the last bound
         // onboarding step left.
         welcomeBinding4.setOnboardingViewModel(onboardingViewModelLazy.getValue());
        welcomeBinding4.setWelcomeViewModel(welcomeViewModelLazy.getValue());
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        // Runs the null check before super.onViewCreated, so a null view fails at once instead of
        // inside the superclass.
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Reads the root through getView(), which after super.onViewCreated is the same view that
        // was passed in. The null checks let the method skip the animation when the view or the
        // button is missing.
        final View rootView = getView();
        final Button btnSignUpWithVortex = (Button) (rootView == null ? null : rootView.findViewById(R.id.btnSignUpWithVortex));
        if (btnSignUpWithVortex != null) {
            // Starts the button fully transparent and 100 dp below its layout position, then makes
            // it visible. The animation below therefore starts from a hidden, offset state rather
            // than drawing the button at its final place first.
            btnSignUpWithVortex.setAlpha(0f);
            btnSignUpWithVortex.setTranslationY(AppHelpersKt.dpToPx(100));
            ViewExtensionsKt.setVisible(btnSignUpWithVortex);
            // Fades alpha from 0 to 1 and slides the button up 100 dp into place over 500 ms. The
            // animator starts on its own on the next frame, so no start() call is needed.
            btnSignUpWithVortex.animate()
                    .alpha(1f)
                    .translationY(AppHelpersKt.dpToPx(0))
                    .setDuration(500);
        }
    }
}
