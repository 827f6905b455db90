/*
 * Concrete binding that drives the password-recovery code screen from a
 * PasswordRecoveryCodeInputViewModel. Model replacement, LiveData changes and full refreshes set
 * bits in mDirtyFlags; executeBindings consumes them, re-registers observers on codeInput,
 * errorText and isLoading, and updates only the affected views. Text typed into codeInput flows
 * back to the model's codeInput through codeTextwatch. The description text and both click
 * listeners are bound only when the model is replaced or everything is refreshed, since getMessage
 * is read directly rather than observed.
 */
package app.databinding;

import android.text.Spannable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.airbnb.lottie.LottieAnimationView;

import io.society.R;
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCodeInputViewModel;

import app.intent.ViewBindings;
import app.passwordrecovery.PasswordRecoveryCodeLoginJob;
import app.passwordrecovery.TutorialLinkClickJob;

import java.util.Objects;

public class PasswordRecoveryCodeInputBindingImpl extends PasswordRecoveryCodeInputBinding {

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 8 to 12 (title, subtitle, two guidelines and the highlight view) are found by these
    // ids; the base keeps none of them as fields.
    sViewsWithIds.put(R.id.tvPasswordRecoveryCodeInputTitle, 8);
    sViewsWithIds.put(R.id.tvPasswordRecoveryCodeInputSubTitle, 9);
    sViewsWithIds.put(R.id.passwordRecoveryHighlightGuideline, 10);
    sViewsWithIds.put(R.id.passwordRecoveryHighlightView, 11);
    sViewsWithIds.put(R.id.passwordRecoveryProceedGuideline, 12);
  }
  /**
   * Allocated on first use in executeBindings and reused afterwards; only their value field is
   * pointed at the current model.
   */
  public PasswordRecoveryCodeInputBindingImpl.ResendCodeClickListener resendCodeListener;
  public PasswordRecoveryCodeInputBindingImpl.ProceedClickListener proceedListener;
  // Copies the edited text back into viewModel.codeInput
  public InverseBindingListener codeTextwatch = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Pulls the field's text; with no model or a null codeInput the edit is not stored.
      String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(PasswordRecoveryCodeInputBindingImpl.this.codeInput);
      PasswordRecoveryCodeInputViewModel viewModel = PasswordRecoveryCodeInputBindingImpl.this.viewModel;
      if (viewModel != null) {
        androidx.lifecycle.MutableLiveData<String> codeInput = viewModel.codeInput;
        if (codeInput != null) {
          codeInput.setValue(text);
        }
      }
    }
  };

  /**
   * Bits: 0x1 codeInput, 0x2 errorText, 0x4 isLoading, 0x8 model replaced, 0x10 full refresh; the
   * start value -1 is replaced by invalidateAll in the constructor.
   */
  public long mDirtyFlags = -1L;
  /**
   * Error TextView at slot 4, held here because the base class has no field for it.
   */
  public final TextView mboundView4;

  public PasswordRecoveryCodeInputBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }
  private PasswordRecoveryCodeInputBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 3 observable local fields, ids 0 to 2; the view arguments follow the slot numbers from
    // mapBindings, e.g. slot 1 the code EditText and slot 6 the ProgressBar.
    super(bindingComponent, root, 3
        , (ProgressBar) bindings[6]
        , (EditText) bindings[1]
        , (LottieAnimationView) bindings[3]
        , (TextView) bindings[2]
        , (Button) bindings[5]
        , (Guideline) bindings[10]
        , (View) bindings[11]
        , (Guideline) bindings[12]
        , (TextView) bindings[7]
        , (TextView) bindings[9]
        , (TextView) bindings[8]
        );
    ((ConstraintLayout) bindings[0]).setTag(null);
    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.progressBar.setTag(null);
    this.codeInput.setTag(null);
    this.successAnimation.setTag(null);
    this.descriptionText.setTag(null);
    this.proceedButton.setTag(null);
    this.resendButton.setTag(null);
    // Links the root view to this binding under R.id.dataBinding before the first full bind is
    // scheduled.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x10 is in every mask tested in executeBindings, so a plain assignment refreshes every
      // view.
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
    // Only id 47 is accepted; others return false and change nothing.
    if (47 == variableId) {
      setViewModel((PasswordRecoveryCodeInputViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setViewModel(PasswordRecoveryCodeInputViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      // 0x8 reaches every mask except the watcher's 0x10 one, so a new model never installs a
      // second text watcher.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(47);
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots match updateLiveDataRegistration: 0 codeInput, 1 errorText, 2 isLoading; each handler
    // reacts only to fieldId 0, the whole-value change.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelCodeInput((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
      case 1 :
        return onChangeViewModelErrorText((androidx.lifecycle.LiveData) object, fieldId);
      case 2 :
        return onChangeViewModelIsLoading((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelCodeInput(androidx.lifecycle.MutableLiveData<String> ViewModelCodeInput, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelErrorText(androidx.lifecycle.LiveData ViewModelErrorText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelIsLoading(androidx.lifecycle.MutableLiveData<Boolean> ViewModelIsLoading, int fieldId) {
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
    // Copied and cleared under the lock, so changes arriving mid-pass schedule a new pass instead
    // of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    PasswordRecoveryCodeInputViewModel viewModel = this.viewModel;
    PasswordRecoveryCodeInputBindingImpl.ResendCodeClickListener resendCodeClickListener;
    Spannable viewModelDescriptionText;
    PasswordRecoveryCodeInputBindingImpl.ProceedClickListener proceedClickListener;
    String viewModelCodeInputGetValue;
    String viewModelErrorTextGetValue;
    boolean viewModelErrorTextIsEmpty;
    boolean viewModelErrorTextNull;
    boolean viewModelIsLoadingGetValue;
    boolean viewModelVisibleui;

    if ((dirtyFlags & 0x1fL) != 0) {
        // With a null model the listeners and description stay null, so clicks are cleared and the
        // description text is set to null.
        if ((dirtyFlags & 0x18L) != 0 && viewModel != null) {
            resendCodeClickListener = this.resendCodeListener;
            if (resendCodeClickListener == null) {
                resendCodeClickListener = new PasswordRecoveryCodeInputBindingImpl.ResendCodeClickListener();
                this.resendCodeListener = resendCodeClickListener;
            }
            resendCodeClickListener.value = viewModel;
            // getMessage is read once per model change or full refresh; nothing observes it, so a
            // new message shows only after setViewModel or invalidateAll.
            viewModelDescriptionText = viewModel.getMessage();
            proceedClickListener = this.proceedListener;
            if (proceedClickListener == null) {
                proceedClickListener = new PasswordRecoveryCodeInputBindingImpl.ProceedClickListener();
                this.proceedListener = proceedClickListener;
            }
            proceedClickListener.value = viewModel;
        } else {
            resendCodeClickListener = null;
            viewModelDescriptionText = null;
            proceedClickListener = null;
        }
        if ((dirtyFlags & 0x19L) != 0) {
            LiveData ViewModelCodeInput;
            if (viewModel != null) {
                ViewModelCodeInput = viewModel.codeInput;
            } else {
                ViewModelCodeInput = null;
            }
            // Moves the slot-0 observer to the current model's codeInput; a null LiveData leaves
            // the slot with no source.
            updateLiveDataRegistration(0, ViewModelCodeInput);
            if (ViewModelCodeInput != null) {
                viewModelCodeInputGetValue = (String) ViewModelCodeInput.getValue();
            } else {
                viewModelCodeInputGetValue = null;
            }
        } else {
            viewModelCodeInputGetValue = null;
        }
        long errorTextDirty = dirtyFlags & 0x1aL;
        if (errorTextDirty != 0) {
            LiveData ViewModelErrorText;
            if (viewModel != null) {
                ViewModelErrorText = viewModel.errorText;
            } else {
                ViewModelErrorText = null;
            }
            updateLiveDataRegistration(1, ViewModelErrorText);
            if (ViewModelErrorText != null) {
                viewModelErrorTextGetValue = (String) ViewModelErrorText.getValue();
            } else {
                viewModelErrorTextGetValue = null;
            }
            // isEmpty is true only for an empty string; null yields false and is tracked
            // separately by viewModelErrorTextNull.
            if (viewModelErrorTextGetValue != null) {
                viewModelErrorTextIsEmpty = viewModelErrorTextGetValue.isEmpty();
            } else {
                viewModelErrorTextIsEmpty = false;
            }
            viewModelErrorTextNull = viewModelErrorTextGetValue == null;
            if (errorTextDirty != 0) {
                // Bit 0x40 marks a null error text and 0x20 a non-null one, in the local copy
                // only; neither reaches mDirtyFlags.
                dirtyFlags |= viewModelErrorTextNull ? 64L : 32L;
            }
            // The error view flag is true unless the text is empty: "Wrong code" gives true, ""
            // gives false.
            viewModelVisibleui = !viewModelErrorTextIsEmpty;
        } else {
            viewModelErrorTextGetValue = null;
            viewModelVisibleui = false;
            viewModelErrorTextIsEmpty = false;
            viewModelErrorTextNull = false;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            LiveData ViewModelIsLoading;
            if (viewModel != null) {
                ViewModelIsLoading = viewModel.isLoading;
            } else {
                ViewModelIsLoading = null;
            }
            updateLiveDataRegistration(2, ViewModelIsLoading);
            // safeUnbox maps a null value to false, so the progress bar gets false until isLoading
            // holds true.
            viewModelIsLoadingGetValue = ViewDataBinding.safeUnbox(ViewModelIsLoading != null ? (Boolean) ViewModelIsLoading.getValue() : null);
        } else {
            viewModelIsLoadingGetValue = false;
        }
    } else {
        viewModelIsLoadingGetValue = false;
        resendCodeClickListener = null;
        viewModelErrorTextGetValue = null;
        viewModelCodeInputGetValue = null;
        viewModelDescriptionText = null;
        proceedClickListener = null;
        viewModelVisibleui = false;
        viewModelErrorTextIsEmpty = false;
        viewModelErrorTextNull = false;
    }
    // Example: with errorText null or "" the animation flag below is true; with "Wrong code" it is
    // false and the error view shows instead.
    long errorTextDirty = dirtyFlags & 0x1aL;
    // the animation shows while there is no error text
    boolean viewModelErrorTextNullOrEmpty = errorTextDirty != 0 ? viewModelErrorTextNull ? true : viewModelErrorTextIsEmpty : false;
    if (errorTextDirty != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelErrorTextGetValue);
        ViewBindings.setVisibleOrGone(this.mboundView4, viewModelVisibleui);
        ViewBindings.setVisibleOrGone(this.successAnimation, viewModelErrorTextNullOrEmpty);
    }
    if ((dirtyFlags & 0x1cL) != 0) {
        ViewBindings.setVisibleOrGone(this.progressBar, viewModelIsLoadingGetValue);
    }
    if ((dirtyFlags & 0x19L) != 0) {
        // Pushes the model's code into the field; each keystroke returns here through
        // codeTextwatch, bit 0x1 and a rebind with the same text.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeInput, viewModelCodeInputGetValue);
    }
    if ((dirtyFlags & 0x10L) != 0) {
        // Installed only on a full refresh, so the watcher is attached once per invalidateAll
        // rather than once per model change.
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeInput, null, null, null, codeTextwatch);
    }
    if ((dirtyFlags & 0x18L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, viewModelDescriptionText);
        this.proceedButton.setOnClickListener(proceedClickListener);
        this.resendButton.setOnClickListener(resendCodeClickListener);
    }
  }
    /**
     * Handler for the proceed button, holding the model set by executeBindings.
     */
    public static class ProceedClickListener implements android.view.View.OnClickListener{
        public PasswordRecoveryCodeInputViewModel value;
        @Override
        public void onClick(android.view.View view) {
            PasswordRecoveryCodeInputViewModel viewModel = this.value;
            Objects.requireNonNull(viewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            // Rejects clicks from any view other than the proceed button with an
            // IllegalArgumentException.
            if (view.getId() != R.id.passwordRecoveryCodeInputProceedButton) {
                throw new IllegalArgumentException("onProceedClick() called in PasswordRecoveryCodeInputViewModel from unsupported view ID.");
            }
            // Acts only when isLoading is exactly FALSE and a code exists; a null or TRUE value
            // ignores the click.
            if (kotlin.jvm.internal.Intrinsics.areEqual(viewModel.isLoading.getValue(), Boolean.FALSE)) {
                String code = viewModel.codeInput.getValue();
                if (code != null) {
                    // Loading is set first, so once this posted value applies, further clicks are
                    // ignored while it stays true.
                    viewModel.isLoading.postValue(Boolean.TRUE);
                    // Unlike the other launches in this binding, this one runs on the IO
                    // dispatcher.
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new PasswordRecoveryCodeLoginJob(viewModel, code, view).start(continuation));
                }
            }
        }
    }
    public static class ResendCodeClickListener implements android.view.View.OnClickListener{
        public PasswordRecoveryCodeInputViewModel value;
        @Override
        public void onClick(android.view.View view) {
            PasswordRecoveryCodeInputViewModel viewModel = this.value;
            Objects.requireNonNull(viewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            // Resend handler; it starts TutorialLinkClickJob with no loading check, so every click
            // launches a job.
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new TutorialLinkClickJob(viewModel, view).start(continuation));
        }
    }
}
