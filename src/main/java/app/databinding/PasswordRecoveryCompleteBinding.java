/*
 * Abstract binding for the screen shown once password recovery completes, keeping the submit
 * button as a field plus a slot for its view model, which a subclass applies through setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCompleteViewModel;

public abstract class PasswordRecoveryCompleteBinding extends ViewDataBinding {
    // fields
    public final Button submitButton;
    public PasswordRecoveryCompleteViewModel viewModel;

    /**
     * Views are passed in a fixed order: animation, submit button, title, guideline, description.
     */
    public PasswordRecoveryCompleteBinding(Object bindingComponent, View root, int localFieldCount
        , LottieAnimationView lottieView
        , Button submitButton
        , TextView titleText
        , Guideline guideline
        , TextView descriptionText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
    }

    public abstract void setViewModel(PasswordRecoveryCompleteViewModel ViewModel);
}
