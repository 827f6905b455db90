/*
 * Abstract binding base for an email onboarding form that keeps a submit button and the
 * TextInputEditText for the address. Concrete subclasses bind two separate view models, an
 * OnboardingViewModel and an OnboardingEmailViewModel, through the abstract setters, and only the
 * first has a field here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingEmailViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

public abstract class OnboardingBinding5 extends ViewDataBinding {

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputEditText emailField;

  /**
   * Public and mutable, so assigning it directly bypasses setViewModel.
   */
  public OnboardingViewModel viewModel;

  public OnboardingBinding5(Object _bindingComponent, View _root, int _localFieldCount,
      Button submitButton, TextInputEditText emailField, View formLayout,
      TextInputLayout textInputLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.emailField = emailField;
  }

  public abstract void setViewModel(OnboardingViewModel viewModel);

  public abstract void setEmailViewModel(OnboardingEmailViewModel emailViewModel);
}
