/*
 * Binds the onboarding password screen to an OnboardingViewModel and an
 * OnboardingPasswordViewModel. Both are observable objects registered as fields 0 and 1. Their
 * notifications and the setters OR bits into mDirtyFlags (1 onboarding model, 2 password model, 4
 * and 8 from onboarding property changes, 32 full invalidation), and executeBindings uses those
 * bits to update the password text, its filter and enter action, and whether continue is enabled.
 * passwordWatcher writes typed text back to lastVerifyHash, and clicks on continue come back
 * through onItemClick.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.intent.ViewBindings;
import app.listeners.PositionClickListener;
import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingPasswordViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class OnboardingBindingImpl extends OnboardingBinding3 implements PositionClickListener.ItemClickListener {
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
        // Views with ids but no bindings get slots 4 to 6; slots 0 to 3 are the scroll view root,
        // the inner layout, the password field and the continue button.
        sViewsWithIds.put(R.id.onboardingHeader, 4);
        sViewsWithIds.put(R.id.tvSubTitle, 5);
        sViewsWithIds.put(R.id.tilAccountPassword, 6);
  }
  public long mDirtyFlags = -1L;
  public final View.OnClickListener clickListener;
  public OnboardingBindingImpl(DataBindingComponent component, View root) {
    this(component, root, ViewDataBinding.mapBindings(component, root, 7, null, sViewsWithIds));
  }

  private OnboardingBindingImpl(DataBindingComponent component, View root, Object[] buffer) {
    super(component, root, 2, (Button) buffer[3], (TextInputEditText) buffer[2], (View) buffer[4], (TextInputLayout) buffer[6], (TextView) buffer[5]);
    continueButton.setTag(null);
    passwordInput.setTag(null);
    ((ScrollView) buffer[0]).setTag(null);
    ((ConstraintLayout) buffer[1]).setTag(null);
    root.setTag(R.id.dataBinding, this);
        // Built before invalidateAll so that the first full bind, bit 32, attaches it to the
        // continue button; this binding is passed as its ItemClickListener.
        clickListener = new PositionClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 32;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int index, Object object, int status) {
    switch (index) {
      case 0: {
        OnboardingViewModel localOnboardingViewModel = (OnboardingViewModel) object;
        if (status == 0) {
            synchronized(this) {
                mDirtyFlags |= 1;
            }
        } else if (status == 77) {
            synchronized(this) {
                mDirtyFlags |= 0xc;
            }
        } else if (status == 52) {
            // Properties 52 and 46 set only bit 8, so they recompute the enabled state without
            // rewriting the text.
            synchronized(this) {
                mDirtyFlags |= 8;
            }
        } else if (status == 46) {
            synchronized(this) {
                mDirtyFlags |= 8;
            }
        } else {
            return false;
        }
        return true;
      }
      case 1: {
        OnboardingPasswordViewModel localPasswordViewModel = (OnboardingPasswordViewModel) object;
        if (status == 0) {
            synchronized(this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
      }
    }
    return false;
  }

  @Override
  public void setPasswordViewModel(OnboardingPasswordViewModel PasswordViewModel) {
    // Moves observation of field 1 to the new password model before storing it, so its later
    // notifications reach onFieldChange case 1.
    updateRegistration(1, PasswordViewModel);
    this.passwordViewModel = PasswordViewModel;
    synchronized(this) {
        mDirtyFlags |= 2;
    }
    notifyPropertyChanged(39);
    requestRebind();
  }

  @Override
  public void setOnboardingViewModel(OnboardingViewModel OnboardingViewModel) {
    updateRegistration(0, OnboardingViewModel);
    this.onboardingViewModel = OnboardingViewModel;
    synchronized(this) {
        mDirtyFlags |= 1;
    }
    notifyPropertyChanged(44);
    requestRebind();
  }

  @Override
  public boolean setVariable(int variable, Object variableValue) {
    boolean variableSet = true;
    // 44 and 39 are the variable ids these setters report through notifyPropertyChanged; any other
    // id returns false.
    if (44 == variable) {
      setOnboardingViewModel((OnboardingViewModel) variableValue);
    }
    else if (39 == variable) {
      setPasswordViewModel((OnboardingPasswordViewModel) variableValue);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String viewModelLastVerifyHash = null;
    OnboardingViewModel onboardingViewModel = this.onboardingViewModel;
    OnboardingPasswordViewModel passwordViewModel = this.passwordViewModel;
    boolean viewModelLastCodeEqualsViewModelLastVerifyHash = false;
    Function1 passwordViewModelNonSpaceFilter = null;
    Function1 onboardingViewModelOnHelpClick = null;
    if ((dirtyFlags & 0x3dL) != 0) {
        // 0x21 is bits 1 and 32, so the enter action is refetched only when the onboarding model
        // is set or all bindings are invalidated.
        if ((dirtyFlags & 0x21L) != 0) {
                if (onboardingViewModel != null) {
                    // read onboardingViewModel.onHelpClick
                    onboardingViewModelOnHelpClick = onboardingViewModel.getNavigateToUsernameClick();
                }
        }
        if ((dirtyFlags & 0x25L) != 0) {
                if (onboardingViewModel != null) {
                    // read onboardingViewModel.lastVerifyHash
                    viewModelLastVerifyHash = onboardingViewModel.lastVerifyHash;
                }
        }
        if ((dirtyFlags & 0x29L) != 0) {
                if (onboardingViewModel != null) {
                    // read onboardingViewModel.lastCode == onboardingViewModel.lastVerifyHash
                    viewModelLastCodeEqualsViewModelLastVerifyHash = Intrinsics.areEqual(onboardingViewModel.lastCode, onboardingViewModel.lastVerifyHash);
                }
        }
    }
    if ((dirtyFlags & 0x22L) != 0) {
            if (passwordViewModel != null) {
                // read passwordViewModel.nonSpaceFilter
                passwordViewModelNonSpaceFilter = passwordViewModel.nonSpaceFilter;
            }
    }
    if ((dirtyFlags & 0x29L) != 0) {
        this.continueButton.setEnabled(viewModelLastCodeEqualsViewModelLastVerifyHash);
    }
    if ((dirtyFlags & 0x20L) != 0) {
        // Only bit 32 installs the click listener and text watcher, so they are attached once per
        // full invalidation rather than on each model change.
        this.continueButton.setOnClickListener((this.clickListener));
        TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, passwordWatcher);
    }
    if ((dirtyFlags & 0x25L) != 0) {
        // With a null onboarding model the field is set to null text.
        TextViewBindingAdapter.setText(this.passwordInput, viewModelLastVerifyHash);
    }
    if ((dirtyFlags & 0x22L) != 0) {
        ViewBindings.setCharacterFilter(this.passwordInput, passwordViewModelNonSpaceFilter);
    }
    if ((dirtyFlags & 0x21L) != 0) {
        ViewBindings.setOnEnterAction(this.passwordInput, onboardingViewModelOnHelpClick);
    }
}
// writes the entered password back to onboardingViewModel.lastVerifyHash
public InverseBindingListener passwordWatcher = new InverseBindingListener(){
    @Override
    public void onChange(){
        //  passwordInput.getText().toString()
        String passwordInputTextToString = TextViewBindingAdapter.getTextString(passwordInput);
        // Reads the field text on each change; with no onboarding model the text is not stored.
        // notifyFieldChanged(77) comes back through onFieldChange case 0, which rebinds the text
        // and the enabled state.
        OnboardingViewModel onboardingViewModel1 = onboardingViewModel;
        if (onboardingViewModel1 != null) {
            onboardingViewModel1.lastVerifyHash = passwordInputTextToString;
            onboardingViewModel1.notifyFieldChanged(77);
        }
    }
};
@Override
    public final void onItemClick(int position, View view) {
        // localize variables for thread safety
        OnboardingViewModel onboardingViewModel = this.onboardingViewModel;
        // The position argument is ignored; the clicked view is handed to the function from
        // getNavigateToUsernameClick, and only when both the model and that function are non-null.
        if (onboardingViewModel != null) {
            Function1<View, Unit> onboardingViewModelOnHelpClick = onboardingViewModel.getNavigateToUsernameClick();
            if (onboardingViewModelOnHelpClick != null) {
                onboardingViewModelOnHelpClick.invoke(view);
            }
        }
    }
}
