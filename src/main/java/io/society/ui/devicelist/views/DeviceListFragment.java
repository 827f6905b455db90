/*
 * Shows the devices of one federation in a RecyclerView and turns an option picked through a
 * fragment result into a coroutine action on the selected endpoint. The federation ID comes from
 * the navigation arguments and is parsed into a FederationID when the fragment-scoped
 * DeviceListViewModel is first created; the list adapter is built lazily from that same view
 * model. For each new view, onViewCreated registers the view model's lifecycle observer, listens
 * for the option result, sets the title, attaches the adapter and observes the devices LiveData.
 */
package io.society.ui.devicelist.views;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.NavArgsLazy;

import app.devicedetail.flow.AssistRecoveryCoroutine;
import app.devicedetail.flow.AttemptConnectionCoroutine;
import app.devices.DeviceListAdapter;
import app.databinding.DeviceListBinding;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.listener2.AppHelpersKt;
import app.navigation.args.DeviceListFragmentArgs;
import app.navigation2.NavigationFragment;
import app.ui.main.LiveDataObserver;
import app.util.Strings;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;
import io.society.ui.common.SocietyActivity;
import io.society.ui.devicelist.viewmodels.DeviceListViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class DeviceListFragment extends NavigationFragment {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Read lazily from the fragment's argument Bundle; reading it with no arguments attached
     * throws IllegalStateException.
     */
    public final NavArgsLazy args = new NavArgsLazy(Reflection.getOrCreateKotlinClass(DeviceListFragmentArgs.class), new ArgumentsGetter(this));
    public final Lazy viewModel;
    public final Lazy adapter;

    public DeviceListFragment() {
        super(R.layout.fragment_device_list);
        final class FactoryGetter extends Lambda implements Function0 {
            public FactoryGetter() {
                super(0);
            }

            /**
             * Called only when the view model lazy is first resolved and this fragment's store has
             * no instance, so arguments must be attached by then.
             */
            public Object invoke() {
                String federationId = ((DeviceListFragmentArgs) DeviceListFragment.this.args.getValue()).federationID;
                FederationID federationID = FederationID.parse(federationId);
                return new DeviceListViewModel.Factory(federationID);
            }
        }
        FactoryGetter factoryGetter = new FactoryGetter();
        FragmentGetter fragmentGetter = new FragmentGetter(this);
        // Kept in this fragment's own ViewModelStore, because FragmentGetter returns this
        // fragment.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(DeviceListViewModel.class), new ViewModelStoreGetter(fragmentGetter), this::getDefaultViewModelCreationExtras, factoryGetter);
        final class AdapterGetter extends Lambda implements Function0 {
            public AdapterGetter() {
                super(0);
            }

            /**
             * Reading the adapter also creates the view model if it does not exist yet; the
             * adapter is created once per fragment instance, not once per view.
             */
            public Object invoke() {
                DeviceListViewModel viewModel = DeviceListFragment.this.getDeviceListViewModel();
                return new DeviceListAdapter(viewModel);
            }
        }
        this.adapter = LazyKt.lazy(new AdapterGetter());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // Each new view has a new view lifecycle owner, so the observer follows the current view's
        // lifecycle instead of the fragment's.
        viewLifecycleOwner.getLifecycle().addObserver(getDeviceListViewModel().deviceListObserver);
        final class ResultListener extends Lambda implements Function2 {
            public Object invoke(Object obj, Object obj2) {
                String requestKey = (String) obj;
                Bundle bundle = (Bundle) obj2;
                Intrinsics.checkNotNullParameter(requestKey, "requestKey");
                Intrinsics.checkNotNullParameter(bundle, "bundle");
                if (Intrinsics.areEqual(requestKey, "DEVICE_LIST_OPTION_SELECT_REQUEST_KEY")) {
                    final DeviceListViewModel viewModel = DeviceListFragment.this.getDeviceListViewModel();
                    // The option is a string resource ID; a missing key reads as 0, which matches
                    // neither supported option.
                    int selectedOption = bundle.getInt("OPTION_SELECTED_KEY");
                    // Copied to a local so the launched coroutines keep the endpoint after the
                    // field is cleared below; with no selected endpoint the option is ignored.
                    EndpointID selectedEndpointID = viewModel.selectedEndpointId;
                    if (selectedEndpointID != null) {
                        if (selectedOption == R.string.assist_recovery) {
                            // Both actions run in the view model's scope, so they are cancelled
                            // when the view model is cleared, not when this view is destroyed.
                            AppHelpersKt.asyncCoroutineWithDefaults(ViewModelKt.getViewModelScope(viewModel), null, 0, (scope, continuation) -> new AssistRecoveryCoroutine(viewModel, selectedEndpointID).navigateToAssistRecovery((kotlin.coroutines.Continuation) continuation), 3, null);
                        } else if (selectedOption == R.string.attempt_connection_to_endpoint) {
                            AppHelpersKt.asyncCoroutineWithDefaults(ViewModelKt.getViewModelScope(viewModel), null, 0, new AttemptConnectionCoroutine(viewModel, selectedEndpointID, null), 3, null);
                        } else {
                            // An unrecognized option throws here, before the selection is cleared.
                            throw new IllegalArgumentException(Strings.concatenate("handleBottomSheetResult() called in DeviceListViewModel with unsupported result: ", selectedOption));
                        }
                    }
                    // Cleared after every handled result, so a later result without a fresh
                    // selection does nothing.
                    viewModel.selectedEndpointId = null;
                }
                return Unit.INSTANCE;
            }

            public ResultListener() {
                super(2);
            }
        }
        // Registered with this fragment as lifecycle owner; results for this key reach the
        // listener while the fragment is at least started.
        FragmentKt.setFragmentResultListener(this, "DEVICE_LIST_OPTION_SELECT_REQUEST_KEY", new ResultListener());

        FragmentActivity activity = requireActivity();
        SocietyActivity activity2 = null;

        // The title is set only when the host is a SocietyActivity that has a support action bar.
        if (activity instanceof SocietyActivity) {
            activity2 = (SocietyActivity) activity;
        }
        ActionBar actionBar = activity2 != null ? activity2.getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.device_list));
        }

        ViewDataBinding viewDataBinding = this.binding;
        // binding comes from the base class and must already be inflated here; a null binding
        // fails this check.
        Intrinsics.checkNotNull(viewDataBinding);
        ((DeviceListBinding) viewDataBinding).deviceRecycler.setAdapter((DeviceListAdapter) adapter.getValue());

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed and a
        // re-created view registers afresh.
        getDeviceListViewModel().devices.observe(getViewLifecycleOwner(), new LiveDataObserver(this));
    }

    @Override
    public void bindViewModel(ViewDataBinding dataBinding) {
        // The cast ties this fragment to the DeviceListBinding layout.
        DeviceListBinding binding = (DeviceListBinding) dataBinding;
        Intrinsics.checkNotNullParameter(binding, "binding");
        binding.setViewModel(getDeviceListViewModel());
    }

    /**
     * The first call creates the view model through the argument-based factory; later calls return
     * the same instance.
     */
    final public DeviceListViewModel getDeviceListViewModel() {
        return (DeviceListViewModel) viewModel.getValue();
    }

    @Override
    public NavigationViewModel getViewModel() {
        return getDeviceListViewModel();
    }

    static final class ArgumentsGetter extends Lambda implements Function0 {
        public final Fragment fragment;

        public ArgumentsGetter(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        /**
         * Supplies the Bundle to NavArgsLazy and never returns null.
         */
        public Object invoke() {
            Bundle arguments = fragment.getArguments();
            if (arguments != null) {
                return arguments;
            } else {
                throw new IllegalStateException("Fragment " + fragment + " has null arguments");
            }
        }
    }

    static final class FragmentGetter extends Lambda implements Function0 {
        public final Fragment fragment;
        public Object invoke() {
            return fragment;
        }

        public FragmentGetter(Fragment nav) {
            super(0);
            this.fragment = nav;
        }
    }


    static final class ViewModelStoreGetter extends Lambda implements Function0 {
        public final Function0 ownerProducer;

        public ViewModelStoreGetter(Function0 ownerProducer) {
            super(0);
            this.ownerProducer = ownerProducer;
        }

        public Object invoke() {
            // Resolves the owner on each call and fails fast if its store is null.
            ViewModelStore viewModelStore = ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(viewModelStore, "ownerProducer().viewModelStore");
            return viewModelStore;
        }
    }
}
