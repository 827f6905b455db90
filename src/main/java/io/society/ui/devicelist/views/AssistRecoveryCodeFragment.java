/*
 * Shows a recovery code screen driven by navigation arguments. navArgs parses the fragment's
 * arguments into an endpoint ID and a code. ViewModelFactoryGetter turns these into the factory
 * for AssistRecoveryCodeViewModel, which lives in this fragment's own ViewModelStore through the
 * owner and store getter lambdas. onBindingCreated binds that view model into the layout, and
 * onViewCreated sets the host's action bar title.
 */
package io.society.ui.devicelist.views;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.navigation.NavArgsLazy;

import args.AssistRecoveryCodeFragmentArgs;
import app.databinding.AssistRecoveryCodeBinding;
import app.endpoint.EndpointID;
import app.navigation2.NavigationFragment;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;
import io.society.ui.common.SocietyActivity;
import io.society.ui.devicelist.viewmodels.AssistRecoveryCodeViewModel;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AssistRecoveryCodeFragment extends NavigationFragment {

    /**
     * Parsed only on first getValue, from the Bundle returned by
     * AssistRecoveryCodeArgumentsGetter, which throws when there are no arguments.
     */
    public final NavArgsLazy navArgs = new NavArgsLazy(Reflection.getOrCreateKotlinClass(AssistRecoveryCodeFragmentArgs.class), new AssistRecoveryCodeArgumentsGetter(this));

    /**
     * The store comes from this fragment, creation extras come from its defaults, and the factory
     * is built from navArgs. Nothing is created until the first getValue.
     */
    public final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(AssistRecoveryCodeViewModel.class), new AssistRecoveryCodeViewModelStoreGetter(new AssistRecoveryCodeOwnerGetter(this)), this::getDefaultViewModelCreationExtras, new AssistRecoveryCodeFragment.ViewModelFactoryGetter(this));

    @Override
    public NavigationViewModel getViewModel() {
        // Returns the same lazily created instance that onBindingCreated binds.
        return (AssistRecoveryCodeViewModel)this.viewModel.getValue();
    }

    @Override
    public void onBindingCreated(ViewDataBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        AssistRecoveryCodeViewModel codeViewModel = (AssistRecoveryCodeViewModel)this.viewModel.getValue();
        ((AssistRecoveryCodeBinding)binding).setViewModel(codeViewModel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = this.getActivity();
        // A host that is not a SocietyActivity, or one without an action bar, leaves the title
        // unchanged.
        SocietyActivity societyActivity = activity instanceof SocietyActivity ? (SocietyActivity)activity : null;
        ActionBar actionBar = societyActivity != null ? societyActivity.getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle((CharSequence)this.getString(R.string.device_details));
        }

    }

    public AssistRecoveryCodeFragment() {
        super(R.layout.fragment_assist_recovery_code);
    }

    /**
     * Runs only when the view model is first created, and reads navArgs at that point. endpointId
     * goes through EndpointID.from, while code is passed on unchanged.
     */
    private static final class ViewModelFactoryGetter extends Lambda implements Function0 {
        private final AssistRecoveryCodeFragment fragment;

        ViewModelFactoryGetter(AssistRecoveryCodeFragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public Object invoke() {
            return new AssistRecoveryCodeViewModel.AssistRecoveryCodeViewModelFactory(
                    EndpointID.from(((AssistRecoveryCodeFragmentArgs) fragment.navArgs.getValue()).endpointId),
                    ((AssistRecoveryCodeFragmentArgs) fragment.navArgs.getValue()).code);
        }
    }
}
