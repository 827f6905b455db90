/*
 * Abstract binding for a code-entry screen that keeps title, code, timer and resend TextViews plus
 * a submit Button, and holds a PasswordRecoveryIDCodeViewModel. Subclasses implement
 * setViewModel() to store the model and push it to these views. getViewModel() returns whatever
 * was last stored.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIDCodeViewModel;

public abstract class PasswordRecoveryIdCodeBinding extends ViewDataBinding {

    @NonNull
    public final TextView codeText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView timerText;
    @NonNull
    public final TextView resendText;
    @NonNull
    public final Button submitButton;

    /**
     * Protected, so only subclasses change it, through setViewModel(), while outside code reads it
     * with getViewModel().
     */
    protected PasswordRecoveryIDCodeViewModel viewModel;


    /** Kotlin callers assign the variable through setter and read it through this getter. */

    public PasswordRecoveryIDCodeViewModel getViewModel() {

        return viewModel;

    }

    public PasswordRecoveryIdCodeBinding(Object bindingComponent, View root, int localFieldCount
            , androidx.constraintlayout.widget.Guideline shadowGuideline, android.view.View shadowView, TextView titleText, Button submitButton, androidx.constraintlayout.widget.Guideline guideline
            , TextView codeText, TextView timerText, TextView resendText, TextView shadowText) {
        // The guideline and shadow arguments are accepted but not stored, so only the five view
        // fields reach callers.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.submitButton = submitButton;
        this.codeText = codeText;
        this.timerText = timerText;
        this.resendText = resendText;
    }

    public abstract void setViewModel(@Nullable PasswordRecoveryIDCodeViewModel PostItem);
}
