/*
 * Abstract data-binding holder for the login screen, keeping the login button, the forgot-password
 * text, the password input field and its TextInputLayout; the LoginViewModel field is written by
 * the concrete subclass when setViewModel is called, and that subclass drives all view updates.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.society.ui.login.viewmodels.LoginViewModel;

public abstract class LoginBinding extends ViewDataBinding {

  public final Button loginButton;

  public final TextView forgotPasswordText;

  public final TextInputEditText passwordInput;

  public final TextInputLayout passwordLayout;

  public LoginViewModel viewModel;

  public LoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loginButton, TextView forgotPasswordText, TextInputEditText passwordInput,
      TextInputLayout passwordLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.forgotPasswordText = forgotPasswordText;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
  }

  public abstract void setViewModel(LoginViewModel viewModel);
}
