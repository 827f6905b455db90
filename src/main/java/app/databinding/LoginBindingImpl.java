/*
 * Concrete binding that connects the login views to a LoginViewModel. setViewModel and
 * onFieldChange only set bits in mDirtyFlags and request a rebind; executeBindings then reads the
 * flags once, re-registers observers on submitEnabled, loadingState and usernameInput, and updates
 * only the views whose inputs changed. Text typed into passwordInput flows back to usernameInput
 * through passwordTextwatch, which dirties the binding again. The two nested click listeners are
 * reused across rebinds and forward clicks to coroutine actions in the view model's scope.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.society.R;
import io.society.ui.login.viewmodels.LoginViewModel;

import app.intent.ViewBindings;
import app.login.LoginSubmitAction;
import app.login.PasswordRecoveryAction;

import java.util.Objects;

public class LoginBindingImpl extends LoginBinding {

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // mapBindings locates slot 5, the password TextInputLayout, by this view id.
    sViewsWithIds.put(R.id.tilPassword1, 5);
  }
  /**
   * Both listeners are created on first use in executeBindings and kept, so later rebinds only
   * retarget their value field.
   */
  public LoginBindingImpl.ForgotPasswordClickListener forgotPasswordListener;
  public LoginBindingImpl.LoginClickListener loginListener;
  // Copies the edited text back into viewModel.usernameInput
  public InverseBindingListener passwordTextwatch = new InverseBindingListener() {
    @Override
    public void onChange() {
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(LoginBindingImpl.this.passwordInput);
      LoginViewModel viewModel = LoginBindingImpl.this.viewModel;
      if (viewModel != null) {
        androidx.lifecycle.MutableLiveData<String> usernameInput = viewModel.usernameInput;
        if (usernameInput != null) {
          usernameInput.setValue(text);
        }
      }
    }
  };

  /**
   * Bits: 0x1 submitEnabled, 0x2 loadingState, 0x4 usernameInput, 0x8 view model replaced, 0x10
   * full refresh; the initial -1 is overwritten by invalidateAll in the constructor.
   */
  public long mDirtyFlags = -1L;
  /**
   * Loading ProgressBar at slot 3, kept here because the base class has no field for it.
   */
  public final ProgressBar mboundView3;

  public LoginBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }
  private LoginBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 3 is the number of observable local fields, ids 0 to 2, matching the LiveData cases in
    // onFieldChange.
    super(bindingComponent, root, 3
        , (Button) bindings[2]
        , (TextView) bindings[4]
        , (TextInputEditText) bindings[1]
        , (TextInputLayout) bindings[5]
        );
    this.loginButton.setTag(null);
    this.forgotPasswordText.setTag(null);
    this.passwordInput.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    this.mboundView3 = (ProgressBar) bindings[3];
    this.mboundView3.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning 0x10 instead of OR-ing it is enough because 0x10 lies in every mask
      // executeBindings tests, so every view is refreshed.
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // 33 is the only variable id this binding accepts; any other id changes nothing and returns
    // false.
    if (33 == variableId) {
      setViewModel((LoginViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setViewModel(LoginViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      // 0x8 lies in every mask except the text-watcher one, so a new model refreshes visibility,
      // listeners and text but does not attach a second watcher.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(33);
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateLiveDataRegistration: 0 submitEnabled, 1
    // loadingState, 2 usernameInput; unknown slots report no change.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelSubmitEnabled((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
      case 1 :
        return onChangeViewModelLoadingState((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
      case 2 :
        return onChangeViewModelUsernameInput((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelSubmitEnabled(androidx.lifecycle.MutableLiveData<Boolean> ViewModelSubmitEnabled, int fieldId) {
    // Only a whole-value notification (fieldId 0) marks the field dirty; returning true makes the
    // base class schedule a rebind.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelLoadingState(androidx.lifecycle.MutableLiveData<Boolean> ViewModelLoadingState, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelUsernameInput(androidx.lifecycle.MutableLiveData<String> ViewModelUsernameInput, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    // Flags are copied and cleared under the lock, so changes arriving during this pass set fresh
    // bits and trigger another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    LoginViewModel viewModel = this.viewModel;
    boolean viewModelVisibleui;
    LoginBindingImpl.ForgotPasswordClickListener forgotPasswordClickListener;
    LoginBindingImpl.LoginClickListener loginClickListener;
    boolean viewModelLoadingStateGetValue;
    String viewModelUsernameInputGetValue;
    boolean viewModelUsernameInputNotNull;

    // When no input bit within 0x1f is set, every local falls back to false or null and the view
    // updates below are all skipped.
    if ((dirtyFlags & 0x1fL) != 0) {
        if ((dirtyFlags & 0x19L) != 0) {
            LiveData ViewModelSubmitEnabled;
            if (viewModel != null) {
                ViewModelSubmitEnabled = viewModel.submitEnabled;
            } else {
                ViewModelSubmitEnabled = null;
            }
            // Re-registering slot 0 moves the observer to the current model's LiveData; a null
            // argument leaves the slot with no source.
            updateLiveDataRegistration(0, ViewModelSubmitEnabled);
            // safeUnbox turns a null value into false, so the forgot-password text gets false
            // until submitEnabled holds true.
            viewModelVisibleui = ViewDataBinding.safeUnbox(ViewModelSubmitEnabled != null ? (Boolean) ViewModelSubmitEnabled.getValue() : null);
        } else {
            viewModelVisibleui = false;
        }
        // With a null model both listeners stay null, and the setOnClickListener calls below then
        // clear any earlier click handling.
        if ((dirtyFlags & 0x18L) != 0 && viewModel != null) {
            forgotPasswordClickListener = this.forgotPasswordListener;
            if (forgotPasswordClickListener == null) {
                forgotPasswordClickListener = new LoginBindingImpl.ForgotPasswordClickListener();
                this.forgotPasswordListener = forgotPasswordClickListener;
            }
            forgotPasswordClickListener.value = viewModel;
            loginClickListener = this.loginListener;
            if (loginClickListener == null) {
                loginClickListener = new LoginBindingImpl.LoginClickListener();
                this.loginListener = loginClickListener;
            }
            loginClickListener.value = viewModel;
        } else {
            forgotPasswordClickListener = null;
            loginClickListener = null;
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            LiveData ViewModelLoadingState;
            if (viewModel != null) {
                ViewModelLoadingState = viewModel.loadingState;
            } else {
                ViewModelLoadingState = null;
            }
            updateLiveDataRegistration(1, ViewModelLoadingState);
            viewModelLoadingStateGetValue = ViewDataBinding.safeUnbox(ViewModelLoadingState != null ? (Boolean) ViewModelLoadingState.getValue() : null);
        } else {
            viewModelLoadingStateGetValue = false;
        }
        long usernameInputDirty = dirtyFlags & 0x1cL;
        if (usernameInputDirty != 0) {
            LiveData ViewModelUsernameInput;
            if (viewModel != null) {
                ViewModelUsernameInput = viewModel.usernameInput;
            } else {
                ViewModelUsernameInput = null;
            }
            updateLiveDataRegistration(2, ViewModelUsernameInput);
            if (ViewModelUsernameInput != null) {
                viewModelUsernameInputGetValue = (String) ViewModelUsernameInput.getValue();
            } else {
                viewModelUsernameInputGetValue = null;
            }
            viewModelUsernameInputNotNull = viewModelUsernameInputGetValue != null;
            // 0x40 records a non-null username and 0x20 a null one, in the local copy only; 0x40
            // decides below whether the emptiness test runs.
            if (usernameInputDirty != 0) {
                if (viewModelUsernameInputNotNull) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        } else {
            viewModelUsernameInputGetValue = null;
            viewModelUsernameInputNotNull = false;
        }
    } else {
        viewModelVisibleui = false;
        forgotPasswordClickListener = null;
        loginClickListener = null;
        viewModelLoadingStateGetValue = false;
        viewModelUsernameInputGetValue = null;
        viewModelUsernameInputNotNull = false;
    }
    boolean viewModelUsernameInputNotEmpty = (dirtyFlags & 0x40L) != 0 ? !(viewModelUsernameInputGetValue != null ? viewModelUsernameInputGetValue.isEmpty() : false) : false;
    long usernameInputDirty = dirtyFlags & 0x1cL;
    // The login button is enabled only for a non-null, non-empty username: "bob" gives true, ""
    // sets 0x40 but isEmpty makes it false, and null sets only 0x20, giving false.
    boolean loginEnabled = usernameInputDirty != 0 ? viewModelUsernameInputNotNull ? viewModelUsernameInputNotEmpty : false : false;
    if (usernameInputDirty != 0) {
        this.loginButton.setEnabled(loginEnabled);
        // Writes usernameInput into passwordInput; after typing, the watcher's own update comes
        // back here with the same text.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, viewModelUsernameInputGetValue);
    }
    if ((dirtyFlags & 0x18L) != 0) {
        this.loginButton.setOnClickListener(loginClickListener);
        this.forgotPasswordText.setOnClickListener(forgotPasswordClickListener);
    }
    if ((dirtyFlags & 0x19L) != 0) {
        ViewBindings.setVisibleOrGone(this.forgotPasswordText, viewModelVisibleui);
    }
    if ((dirtyFlags & 0x10L) != 0) {
        // The watcher is installed only on a full refresh (bit 0x10), so replacing the model does
        // not attach it again.
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, passwordTextwatch);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
        // setVisibleOrGone gets true only while loadingState holds true; null counts as false.
        ViewBindings.setVisibleOrGone(this.mboundView3, viewModelLoadingStateGetValue);
    }
  }
    /**
     * Click handler for the login button; value is the model most recently set by executeBindings.
     */
    public static class LoginClickListener implements android.view.View.OnClickListener{
        public LoginViewModel value;
        @Override
        public void onClick(android.view.View view) {
            LoginViewModel viewModel = this.value;
            // Throws if no model has been bound yet.
            Objects.requireNonNull(viewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            // Proceeds only when loadingState is exactly FALSE; a null or TRUE value ignores the
            // click.
            if (kotlin.jvm.internal.Intrinsics.areEqual(viewModel.loadingState.getValue(), Boolean.FALSE)) {
                String input = viewModel.usernameInput.getValue();
                if (input != null) {
                    // Loading is marked before launching, so clicks handled after this posted
                    // value applies are ignored while it stays true.
                    viewModel.loadingState.postValue(Boolean.TRUE);
                    // LoginSubmitAction runs in the view model's scope with the captured input and
                    // the clicked view.
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new LoginSubmitAction(viewModel, input, view).invoke(continuation));
                }
            }
        }
    }
    /**
     * Forgot-password handler; it launches PasswordRecoveryAction without checking loadingState.
     */
    public static class ForgotPasswordClickListener implements android.view.View.OnClickListener{
        public LoginViewModel value;
        @Override
        public void onClick(android.view.View view) {
            LoginViewModel viewModel = this.value;
            Objects.requireNonNull(viewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new PasswordRecoveryAction(viewModel).invoke(continuation));
        }
    }
}
