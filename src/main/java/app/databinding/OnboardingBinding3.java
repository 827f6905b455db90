/*
 * Abstract base for the onboarding password screen binding: it keeps the continue button and the
 * password field, plus fields for the two view models a subclass sets through the abstract
 * setters.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingPasswordViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

public abstract class OnboardingBinding3 extends ViewDataBinding {
  public final Button continueButton;
  public final TextInputEditText passwordInput;
  /**
   * Both view model fields are public and are read by the subclass when binding; each stays null
   * until its setter runs.
   */
  public OnboardingPasswordViewModel passwordViewModel;
  public OnboardingViewModel onboardingViewModel;
  public OnboardingBinding3(Object component, View root, int index,
      final Button continueButton, final TextInputEditText passwordInput, final View onboardingHeader,
      final TextInputLayout tilAccountPassword, final TextView subTitle) {
    super(component, root, index);
        this.continueButton = continueButton;
        this.passwordInput = passwordInput;
  }
  public abstract void setPasswordViewModel(OnboardingPasswordViewModel passwordViewModel);

  public abstract void setOnboardingViewModel(OnboardingViewModel onboardingViewModel);

}
