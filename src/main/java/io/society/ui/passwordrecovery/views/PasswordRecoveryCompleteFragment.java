package io.society.ui.passwordrecovery.views;

import kotlin.jvm.internal.Reflection;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;

import kotlin.Lazy;

import app.databinding.PasswordRecoveryCompleteBinding;

import io.society.R;
import io.society.common.navigation.NavigationViewModel;
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCompleteViewModel;

import app.navigation2.NavigationFragment;

/**
 * Fragment view of password recovery complete
 */
public final class PasswordRecoveryCompleteFragment extends NavigationFragment {
    /**
     * ViewModel for this screen
     */
    public final Lazy viewModelLazy;

    /**
     * Sets the ViewModel up within the password recovery complete XML layout for data
     * binding.
     *
     * @param binding base view data to bind to ViewModel of
     *                PasswordRecoveryCompleteViewModel
     */
    @Override
    public void bindLayout(
        final ViewDataBinding binding
    ) {
        // The cast assumes the layout given to the superclass constructor inflates to a
        // PasswordRecoveryCompleteBinding; any other binding type throws ClassCastException here.
        final PasswordRecoveryCompleteBinding bd =
            (PasswordRecoveryCompleteBinding) binding;

        bd.setViewModel(
            (PasswordRecoveryCompleteViewModel) this.viewModelLazy.getValue()
        );
    }

    /**
     * Getter method to get ViewModel for this screen
     *
     * @return NavigationViewModel to use in superType
     */
    @Override
    public NavigationViewModel getViewModel() {
        // Reads the same lazy as bindLayout, so the layout and the navigation superclass share one
        // ViewModel instance.
        return ((PasswordRecoveryCompleteViewModel) this.viewModelLazy.getValue());
    }

    /**
     * Inits this Fragment
     */
    public PasswordRecoveryCompleteFragment() {
        super(R.layout.fragment_password_recovery_complete);

        final Fragment fragment = this;
        // The store comes from this fragment, so the ViewModel is scoped to it and kept across
        // configuration changes. The null factory leaves the default ViewModel factory in use.
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
            fragment,
            Reflection.getOrCreateKotlinClass(PasswordRecoveryCompleteViewModel.class),
            new ViewModelStoreLambda(new FragmentProviderLambda(fragment)), this::getDefaultViewModelCreationExtras,
            null
        );
    }
}
