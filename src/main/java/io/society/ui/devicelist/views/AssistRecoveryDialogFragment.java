/*
 * Shows a recovery dialog that cannot be cancelled, driven by an endpoint ID navigation argument.
 * The constructor sets up lazy navArgs and a lazy AssistRecoveryViewModel scoped to this
 * fragment's store, with the factory built from that ID. onViewCreated binds the view model, ties
 * it and a navigation flow collector to the view lifecycle, installs a key listener and observes
 * error messages.
 */
package io.society.ui.devicelist.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.navigation.NavArgsLazy;

import app.navigation.args.AssistRecoveryDialogFragmentArgs;
import app.databinding.AssistRecoveryBinding;
import app.endpoint.EndpointID;
import app.listener2.AppHelpersKt;
import app.navigation2.NavigationDialogFlowCollector;
import navigation.NavigationDialogFragment;
import navigation.NavigationDialogKeyListener;
import app.ui.main.LiveDataObserver;

import io.society.R;
import io.society.ui.devicelist.viewmodels.AssistRecoveryViewModel;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class AssistRecoveryDialogFragment extends NavigationDialogFragment<AssistRecoveryBinding> {

    public final NavArgsLazy navArgs;
    public final Lazy viewModel;
    /**
     * Passed to setStyle as the style value 0, the same value as DialogFragment.STYLE_NORMAL.
     */
    public static final int STYLE_NORMAL = 0;

    public final AssistRecoveryViewModel getViewModel() {
        return (AssistRecoveryViewModel)this.viewModel.getValue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The binding must already exist when the view is created; checkNotNull throws if it does
        // not.
        ViewDataBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        ((AssistRecoveryBinding)binding).setLifecycleOwner(this.getViewLifecycleOwner());
        ((AssistRecoveryBinding)binding).setViewModel(this.getViewModel());
        // Registering the view model as an observer of the view lifecycle delivers that
        // lifecycle's events to it.
        this.getViewLifecycleOwner().getLifecycle().addObserver(this.getViewModel());
        LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        // Launched in the view lifecycle scope, so the flow collector is cancelled when the
        // dialog's view is destroyed.
        AppHelpersKt.asyncCoroutineWithDefaults(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner), null, 0, new NavigationDialogFlowCollector(this, null), 3, null);
        Dialog dialog = this.getDialog();
        // getDialog can be null, so the key listener is installed only when a dialog exists.
        if (dialog != null) {
            dialog.setOnKeyListener(new NavigationDialogKeyListener(this));
        }

        // Error messages are observed against the view lifecycle owner, so delivery stops with the
        // view.
        this.getViewModel().errorMessage.observe(this.getViewLifecycleOwner(), new LiveDataObserver(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the rounded dialog theme. setCancelable(false) stops the dialog from being
        // dismissed by back presses or outside touches.
        this.setStyle(STYLE_NORMAL, R.style.Society_Theme_RoundedDialog);
        this.setCancelable(false);
    }

    public AssistRecoveryDialogFragment() {
        super(R.layout.fragment_assist_recovery_dialog);
        // Both lazies are built here but resolve nothing until first getValue; the arguments are
        // read only then.
        this.navArgs = new NavArgsLazy(Reflection.getOrCreateKotlinClass(AssistRecoveryDialogFragmentArgs.class), new AssistRecoveryDialogArgumentsGetter(this));
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(AssistRecoveryViewModel.class), new AssistRecoveryDialogViewModelStoreGetter(new AssistRecoveryDialogOwnerGetter(this)), this::getDefaultViewModelCreationExtras, new ViewModelFactoryGetter(this));
    }

    private static final class ViewModelFactoryGetter extends Lambda implements Function0 {
        private final AssistRecoveryDialogFragment fragment;

        ViewModelFactoryGetter(AssistRecoveryDialogFragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public Object invoke() {
            // Only endpointID is taken from the args and passed through EndpointID.from into the
            // factory.
            return new AssistRecoveryViewModel.AssistRecoveryViewModelFactory(
                    EndpointID.from(((AssistRecoveryDialogFragmentArgs) fragment.navArgs.getValue()).endpointID));
        }
    }
}
