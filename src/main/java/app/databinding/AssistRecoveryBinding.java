/*
 * Abstract binding for the assisted recovery screen. Its constructor keeps the progress bar, the
 * code input layout, the code field and the submit button as final public fields. It also declares
 * a public AssistRecoveryViewModel field. Any concrete subclass must implement setViewModel to
 * accept the view model for this layout.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import io.society.ui.devicelist.viewmodels.AssistRecoveryViewModel;

public abstract class AssistRecoveryBinding extends ViewDataBinding {

	public AssistRecoveryViewModel viewModel;
	public final android.widget.ProgressBar progressBar;
	public final com.google.android.material.textfield.TextInputLayout codeLayout;
	public final com.google.android.material.textfield.TextInputEditText codeInput;
	public final androidx.appcompat.widget.AppCompatButton submitButton;

	public AssistRecoveryBinding(Object _bindingComponent, View _root, int BR,
                                 android.widget.ProgressBar progressBar, com.google.android.material.textfield.TextInputLayout codeLayout, com.google.android.material.textfield.TextInputEditText codeInput, android.widget.TextView titleView, androidx.appcompat.widget.AppCompatButton submitButton) {
		super(_bindingComponent, _root, BR);
		this.progressBar = progressBar;
		this.codeLayout = codeLayout;
		this.codeInput = codeInput;
		this.submitButton = submitButton;
	}

	public abstract void setViewModel(AssistRecoveryViewModel VM);

}
