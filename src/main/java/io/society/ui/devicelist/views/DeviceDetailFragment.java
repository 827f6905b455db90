/*
 * Shows one device's details in a navigation fragment whose layout is bound to a
 * DeviceDetailViewModel. The endpoint ID arrives as a navigation argument. A factory parses it
 * into an EndpointID the first time the view model lazy is read, and the view model lives in this
 * fragment's own ViewModelStore. The same instance goes to the base class through getViewModel and
 * to the data binding through bindViewModel, while onViewCreated sets the action bar title.
 */
package io.society.ui.devicelist.views;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.NavArgsLazy;

import app.databinding.DeviceDetailBinding;
import app.endpoint.EndpointID;
import app.navigation.args.DeviceDetailFragmentArgs;
import app.navigation2.NavigationFragment;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;
import io.society.ui.common.SocietyActivity;
import io.society.ui.devicelist.viewmodels.DeviceDetailViewModel;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

final public class DeviceDetailFragment extends NavigationFragment {
    /**
     * Arguments are parsed from the fragment's Bundle only when first read; reading them with no
     * arguments attached throws IllegalStateException from ArgumentsGetter.
     */
    public final NavArgsLazy args = new NavArgsLazy(Reflection.getOrCreateKotlinClass(DeviceDetailFragmentArgs.class), new ArgumentsGetter(this));
    public final Lazy viewModel;


    public DeviceDetailFragment() {
        super(R.layout.fragment_device_detail);
        final class FactoryGetter extends Lambda implements Function0 {
            public FactoryGetter() {
                super(0);
            }

            /**
             * Runs only when the view model lazy is first resolved and the store holds no instance
             * yet, so the argument Bundle must be attached by then; EndpointID.parse receives the
             * argument string as is.
             */
            public Object invoke() {
                String endpointId = ((DeviceDetailFragmentArgs) DeviceDetailFragment.this.args.getValue()).endpointID;
                EndpointID endpointID = EndpointID.parse(endpointId);
                return new DeviceDetailViewModel.DeviceDetailViewModelFactory(endpointID);
            }
        }
        FactoryGetter factoryGetter = new FactoryGetter();
        FragmentGetter fragmentGetter = new FragmentGetter(this);
        // FragmentGetter returns this fragment, so the view model is kept in this fragment's store
        // rather than the activity's and survives configuration changes for as long as that store
        // does.
        Lazy viewModels = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(DeviceDetailViewModel.class), new ViewModelStoreGetter(fragmentGetter), this::getDefaultViewModelCreationExtras, factoryGetter);

        viewModel = viewModels;
    }

    @Override
    public NavigationViewModel getViewModel() {
        return (DeviceDetailViewModel) viewModel.getValue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = requireActivity();
        SocietyActivity activity2 = null;

        // The title is set only when the host is a SocietyActivity with a support action bar; any
        // other host leaves the title unchanged.
        if (activity instanceof SocietyActivity) {
            activity2 = (SocietyActivity) activity;
        }
        ActionBar actionBar = activity2 != null ? activity2.getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.device_details));
        }
    }

    @Override
    public void bindViewModel(ViewDataBinding dataBinding) {
        // The cast ties this fragment to the DeviceDetailBinding layout; another binding type
        // raises ClassCastException.
        DeviceDetailBinding binding = (DeviceDetailBinding) dataBinding;
        Intrinsics.checkNotNullParameter(binding, "binding");
        binding.setViewModel((DeviceDetailViewModel) viewModel.getValue());
    }

    /**
     * Supplies the argument Bundle to NavArgsLazy and never returns null.
     */
    static final class ArgumentsGetter extends Lambda implements Function0 {
        public final Fragment fragment;

        public ArgumentsGetter(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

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


    /**
     * Resolves the owner through ownerProducer each time it is invoked and returns that owner's
     * ViewModelStore, failing fast if the store is null.
     */
    static final class ViewModelStoreGetter extends Lambda implements Function0 {
        public final Function0 ownerProducer;

        public ViewModelStoreGetter(Function0 ownerProducer) {
            super(0);
            this.ownerProducer = ownerProducer;
        }

        public Object invoke() {
            ViewModelStore viewModelStore = ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(viewModelStore, "ownerProducer().viewModelStore");
            return viewModelStore;
        }
    }
}
