/*
 * Abstract data-binding base for the onboarding username step. The constructor forwards component,
 * root and local field count to ViewDataBinding and keeps only the save button and the username
 * input; the extra view, input layout and text view arguments are not stored. Subclasses implement
 * two setters, one per view model type, while the public viewModel field is typed for the
 * onboarding model.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingUsernameViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

public abstract class OnboardingUsernameBindingBase extends ViewDataBinding {

	public final Button saveButton;
	public final TextInputEditText usernameInput;
	public OnboardingViewModel viewModel;
	public OnboardingUsernameBindingBase(
			Object viewDataBindingComponent,
			View root,
			int localFieldCount,
			Button saveButton,
			TextInputEditText usernameInput,
			View view,
			TextInputLayout usernameLayout,
			TextView usernameText
	) {
		super(viewDataBindingComponent, root, localFieldCount);
		this.saveButton = saveButton;
		this.usernameInput = usernameInput;
	}

	public abstract void setUsernameViewModel(OnboardingUsernameViewModel mUsernameViewModel);
	public abstract void setOnboardingViewModel(OnboardingViewModel mOnboardingViewModel);
}
