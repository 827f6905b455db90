/*
 * Binds a PasswordRecoveryIDCodeViewModel to a recovery-code screen with five bound views. These
 * are a title set from the model's message, a submit view and a code view that start coroutine
 * jobs when clicked, an error text and a countdown text. Three LiveData fields are observed (bits
 * 0x1, 0x2 and 0x4), setViewModel sets 0x8 and invalidateAll sets 0x10. executeBindings takes and
 * clears the bits, rereads the affected values, and writes them to the views, formatting the
 * countdown as minutes and seconds inside a string resource. Views with no expressions are found
 * through sViewsWithIds.
 */
package app.databinding;

import android.text.Spannable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.passwordrecovery.IdCodeTutorialLinkClick;
import app.passwordrecovery.PasswordRecoveryIdCodeProceedJob;
import io.society.R;
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIDCodeViewModel;

import java.util.Objects;

public class PasswordRecoveryIdCodeBinding2 extends PasswordRecoveryIdCodeBinding {

  /**
   * Attached to submitButton. Each click launches PasswordRecoveryIdCodeProceedJob in the model's
   * viewModelScope, so the job is cancelled when that scope is. Repeated clicks each launch their
   * own coroutine.
   */
  public static class ResendClickListener implements View.OnClickListener{
    public PasswordRecoveryIDCodeViewModel viewModel;
    @Override
    public void onClick(android.view.View view) {
      PasswordRecoveryIDCodeViewModel viewModel = this.viewModel;
      Objects.requireNonNull(viewModel);
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
      kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new PasswordRecoveryIdCodeProceedJob(view, viewModel).start(continuation));
    }
  }
  /**
   * Attached to codeText. Each click launches IdCodeTutorialLinkClick in the same model scope.
   */
  public static class VerifyClickListener implements View.OnClickListener{
    public PasswordRecoveryIDCodeViewModel viewModel;
    @Override
    public void onClick(android.view.View view) {
      PasswordRecoveryIDCodeViewModel viewModel = this.viewModel;
      Objects.requireNonNull(viewModel);
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
      kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new IdCodeTutorialLinkClick(viewModel, view).invoke(continuation));
    }
  }

  public ResendClickListener resendClickListener;
  public VerifyClickListener verifyClickListener;
  public long dirtyFlags = -1L;

  /**
   * Maps four views that have ids but no binding expressions to slots 6 to 9 of the array that
   * mapBindings returns. Slots 0 to 5 are found by binding tag.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvPasswordRecoveryIDCodeTitle, 6);
    sViewsWithIds.put(R.id.passwordRecoveryHighlightGuideline, 7);
    sViewsWithIds.put(R.id.passwordRecoveryHighlightView, 8);
    sViewsWithIds.put(R.id.passwordRecoveryProceedGuideline, 9);
  }

  public PasswordRecoveryIdCodeBinding2(DataBindingComponent bindingComponent, View root) {
    // The 10 slots are 0 to 5 found by tag plus 6 to 9 found through the ids in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private PasswordRecoveryIdCodeBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three observed local fields, for registration ids 0 to 2.
    super(bindingComponent, root, 3
            , (Guideline) bindings[7]
            , (View) bindings[8]
            , (TextView) bindings[3]
            , (Button) bindings[4]
            , (Guideline) bindings[9]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[6]
    );
    ((ConstraintLayout) bindings[0])
            .setTag(null);
    this.titleText.setTag(null);
    this.submitButton.setTag(null);
    this.codeText.setTag(null);
    this.timerText.setTag(null);
    this.resendText.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override

  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIDCodeViewModel viewModel = this.viewModel;
    java.lang.String viewModelErrorText = null;
    android.text.Spannable viewModelMessage = null;
    int viewModelRemainingTimeTextInt = 0;
    int viewModelRemainingSecondsInt = 0;
    app.databinding.PasswordRecoveryIdCodeBinding2.ResendClickListener androidViewViewOnClickListenerResend = null;
    app.databinding.PasswordRecoveryIdCodeBinding2.VerifyClickListener androidViewViewOnClickListenerVerify = null;

    // 0x1f is the union of all five bits.
    if ((dirtyFlags & 0x1fL) != 0) {


      // message is a plain Spannable field, read only on a model change or full refresh (0x18). A
      // later change to it is not shown until one of those happens. The two listeners are
      // refreshed in the same step.
      if ((dirtyFlags & 0x18L) != 0) {

        if (viewModel != null) {
          // read viewModel.message
          viewModelMessage = viewModel.message;
          androidViewViewOnClickListenerResend = this.resendClickListener = (this.resendClickListener == null) ? new ResendClickListener() : this.resendClickListener;
          androidViewViewOnClickListenerResend.viewModel = viewModel;
          androidViewViewOnClickListenerVerify = this.verifyClickListener = (this.verifyClickListener == null) ? new VerifyClickListener() : this.verifyClickListener;
          androidViewViewOnClickListenerVerify.viewModel = viewModel;
        }
      }
      // 0x1b is bits 0x1 and 0x2 plus the model and refresh bits. A change to either LiveData
      // rereads both values, because the countdown text needs them together.
      if ((dirtyFlags & 0x1bL) != 0) {
        LiveData<Integer> viewModelRemainingSecondsLiveData = null;
        LiveData<Integer> viewModelRemainingTimeTextLiveData = null;

        if (viewModel != null) {
          // read viewModel.remainingTimeText (the seconds left, as ResendCodeTimer posts them)
          viewModelRemainingSecondsLiveData = viewModel.remainingTimeText;
          // read viewModel.remainingSeconds (the text's string id)
          viewModelRemainingTimeTextLiveData = viewModel.remainingSeconds;
        }
        // Registration 0 observes the LiveData used as the seconds count, and registration 1 the
        // one used as the string id. onFieldChange cases 0 and 1 lead back to them.
        updateLiveDataRegistration(0, viewModelRemainingSecondsLiveData);
        updateLiveDataRegistration(1, viewModelRemainingTimeTextLiveData);

        java.lang.Integer viewModelRemainingSecondsGet = viewModelRemainingSecondsLiveData != null ? viewModelRemainingSecondsLiveData.getValue() : null;
        java.lang.Integer viewModelRemainingTimeTextGet = viewModelRemainingTimeTextLiveData != null ? viewModelRemainingTimeTextLiveData.getValue() : null;

        viewModelRemainingSecondsInt = ViewDataBinding.safeUnbox(viewModelRemainingSecondsGet);
        viewModelRemainingTimeTextInt = ViewDataBinding.safeUnbox(viewModelRemainingTimeTextGet);
      }
      // The error text stays null when unset, because it is a String and is not unboxed.
      if ((dirtyFlags & 0x1cL) != 0) {
        LiveData<String> viewModelErrorTextLiveData = null;

        if (viewModel != null) {
          // read viewModel.errorText
          viewModelErrorTextLiveData = viewModel.errorText;
        }
        updateLiveDataRegistration(2, viewModelErrorTextLiveData);

        if (viewModelErrorTextLiveData != null) {
          // read viewModel.errorText.get()
          viewModelErrorText = viewModelErrorTextLiveData.getValue();
        }
      }
    }
    // The title and both click handlers change only on a new model or a full refresh.
    if ((dirtyFlags & 0x18L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelMessage);
      this.submitButton.setOnClickListener(androidViewViewOnClickListenerResend);
      this.codeText.setOnClickListener(androidViewViewOnClickListenerVerify);
    }
    if ((dirtyFlags & 0x1cL) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timerText, viewModelErrorText);
    }
    if ((dirtyFlags & 0x1bL) != 0) {
      // Shows the remaining time as m:ss inside the text resource
      {
        TextView resendText = this.resendText;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resendText, "textView");
        // Example: 125 seconds gives 125 % 3600 / 60 = 2 minutes and 125 % 60 = 5 seconds, so the
        // text is 2:05. Whole hours are dropped, so 3725 also shows 2:05. A null count unboxes to
        // 0 and shows 0:00.
        int minutes = viewModelRemainingSecondsInt % 3600 / 60;
        int seconds = viewModelRemainingSecondsInt % 60;
        // Single-digit seconds get a leading zero, so 7 becomes 07.
        String secondsText = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
        // getString receives the unboxed id and the m:ss string as its single format argument.
        resendText.setText(resendText.getContext().getString(viewModelRemainingTimeTextInt, minutes + ":" + secondsText));
      }
    }
  }

  @Override

  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }


  /** Reset the DirtyFlags. */
  @Override

  public void invalidateAll() {
    synchronized(this) {
      // 0x10 is in every mask, so it alone reruns every step.
      dirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override

  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    boolean returnValue = false;
    // An unknown id falls through and reports no change.
    switch (localFieldId) {
      case 0 :
        returnValue = onChangeViewModelRemainingSeconds((androidx.lifecycle.MutableLiveData) object, fieldId);
        break;
      case 1 :
        returnValue = onChangeViewModelRemainingTimeText((androidx.lifecycle.MutableLiveData) object, fieldId);
        break;
      case 2 :
        returnValue = onChangeViewModelErrorText((androidx.lifecycle.MutableLiveData) object, fieldId);
        break;
    }
    return returnValue;
  }
  private boolean onChangeViewModelRemainingSeconds(androidx.lifecycle.MutableLiveData ViewModelRemainingSeconds, int fieldId) {
    // Only field id 0 counts as a change. Returning true makes the base class request a rebind.
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelRemainingTimeText(androidx.lifecycle.MutableLiveData ViewModelRemainingTimeText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelErrorText(androidx.lifecycle.MutableLiveData ViewModelErrorText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;

  }
  @Override

  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only variable id 49 is accepted. Any other id returns false.
    if (49 == variableId) {
      setViewModel((PasswordRecoveryIDCodeViewModel) variable);
    }
    else {
      variableSet = false;

    }
    return variableSet;
  }

  @Override
  public void setViewModel(PasswordRecoveryIDCodeViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // 0x8 is in every mask, so the new model's message, its listeners and all three LiveData
      // fields are reread, and the observers move to the new instances.
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(49);
    super.requestRebind();
  }
}
