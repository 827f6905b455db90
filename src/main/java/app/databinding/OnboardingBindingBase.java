/*
 * Base binding for the onboarding password screen. It keeps the button, the input, the strength
 * bar and the time-to-hack label as fields, and holds the two view model references that the
 * subclass's setters assign and register for change callbacks.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingPasswordViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

public abstract class OnboardingBindingBase extends ViewDataBinding {

	@NonNull
	public final Button passwordButton;
	@NonNull
	public final TextInputEditText passwordInput;
	@NonNull
	public final ProgressBar strengthBar;
	@NonNull
	public final TextView timeToHackText;
	public OnboardingPasswordViewModel passwordViewModel;
	public OnboardingViewModel onboardingViewModel;

	/**
	 * The header, the password input layout and the subtitle are accepted but not stored; only the
	 * four views that the subclass updates are kept.
	 */
	public OnboardingBindingBase(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount, @NonNull Button passwordButton, @NonNull TextInputEditText passwordInput, @NonNull View onboardingHeader, @NonNull ProgressBar strengthBar, @NonNull TextInputLayout tilAccountPassword, @NonNull TextView tvSubTitle, @NonNull TextView timeToHackText) {
		super(_bindingComponent, _root, _localFieldCount);
		this.passwordButton = passwordButton;
		this.passwordInput = passwordInput;
		this.strengthBar = strengthBar;
		this.timeToHackText = timeToHackText;
	}

	/**
	 * The implementation registers the model at local slot 1, sets its dirty bit and requests a
	 * rebind; the one at slot 0 follows the same pattern.
	 */
	public abstract void setPasswordViewModel(@Nullable OnboardingPasswordViewModel ViewModel);

	public abstract void setOnboardingViewModel(@Nullable OnboardingViewModel ViewModel);
}
