/*
 * Abstract binding for the password recovery intro screen. Its constructor keeps the title and
 * description TextViews and the continue button as final fields. The
 * PasswordRecoveryIntroViewModel is held in a protected field. Any concrete subclass must
 * implement setViewModel to accept it, and getViewModel returns whatever that field currently
 * holds, null until it is set.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIntroViewModel;

public abstract class PasswordRecoveryIntroBinding extends ViewDataBinding {

	protected PasswordRecoveryIntroViewModel viewModel;


	/** Kotlin callers assign the variable through setter and read it through this getter. */

	public PasswordRecoveryIntroViewModel getViewModel() {

	    return viewModel;

	}
	public final android.widget.TextView titleView;
	public final android.widget.Button continueButton;
	public final android.widget.TextView descriptionView;

	public PasswordRecoveryIntroBinding(Object _bindingComponent, View _root, int BR,
                                        androidx.constraintlayout.widget.Guideline topGuideline, android.view.View viewNeedsPadding, android.widget.TextView titleView, android.widget.Button continueButton, androidx.constraintlayout.widget.Guideline endGuideline, android.widget.TextView descriptionView, android.widget.TextView subtitleView) {
		super(_bindingComponent, _root, BR);
		this.titleView = titleView;
		this.continueButton = continueButton;
		this.descriptionView = descriptionView;
	}

	public abstract void setViewModel(PasswordRecoveryIntroViewModel VM);

}
