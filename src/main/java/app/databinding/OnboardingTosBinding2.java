/*
 * Abstract data-binding base for a terms-of-service onboarding step that keeps the agree button,
 * the checkbox and the header and body texts as final fields. Two view models, a general
 * onboarding one and a terms one, sit in public fields, each paired with an abstract setter that
 * subclasses implement. The divider and footer text passed to the constructor get no field here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

public abstract class OnboardingTosBinding2 extends ViewDataBinding  {

    public final Button agreeButton;
    public final AppCompatCheckBox tosCheckBox;
    public final TextView headerText;
    public final TextView bodyText;
    public io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel viewModel;
    public io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingTOSViewModel tosViewModel;

    public OnboardingTosBinding2(Object _bindingComponent, View _root, int _localFieldCount, Button agreeButton, AppCompatCheckBox tosCheckBox, View topDivider, TextView headerText, TextView bodyText, TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreeButton = agreeButton;
        this.tosCheckBox = tosCheckBox;
        this.headerText = headerText;
        this.bodyText = bodyText;
    }

    public abstract void setViewModel(io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel viewModel);

    /**
     * The parameter is named viewModel, but this setter takes the terms view model, not the
     * onboarding one.
     */
    public abstract void setTosViewModel(io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingTOSViewModel viewModel);
}
