/*
 * Abstract data-binding holder for the password-recovery code screen. The subclass passes every
 * view in binding-slot order; the constructor keeps the views the concrete binding updates or
 * wires to clicks, while the guidelines, highlight view, title and subtitle are only passed
 * through.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCodeInputViewModel;

public abstract class PasswordRecoveryCodeInputBinding extends ViewDataBinding {

  public final ProgressBar progressBar;

  public final EditText codeInput;

  public final LottieAnimationView successAnimation;

  public final TextView descriptionText;

  public final Button proceedButton;

  public final TextView resendButton;

  /**
   * Written by the subclass's setViewModel; stays null until a model is bound, so getViewModel
   * returns null before then.
   */
  protected PasswordRecoveryCodeInputViewModel viewModel;


  /** Kotlin callers assign the variable through setter and read it through this getter. */

  public PasswordRecoveryCodeInputViewModel getViewModel() {

      return viewModel;

  }

  public PasswordRecoveryCodeInputBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBar, EditText codeInput,
      LottieAnimationView successAnimation, TextView descriptionText, Button proceedButton,
      Guideline highlightGuideline, View highlightView, Guideline proceedGuideline,
      TextView resendButton, TextView subTitleText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.codeInput = codeInput;
    this.successAnimation = successAnimation;
    this.descriptionText = descriptionText;
    this.proceedButton = proceedButton;
    this.resendButton = resendButton;
  }

  /**
   * The implementation stores the model, sets its dirty bit and schedules a rebind.
   */
  public abstract void setViewModel(PasswordRecoveryCodeInputViewModel viewModel);
}
